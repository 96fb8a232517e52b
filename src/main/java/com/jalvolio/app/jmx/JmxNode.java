/*
 * Tree node for browsing JMX MBeans. A node built with an ObjectName is a leaf, and its content is
 * an MBeanForm for that MBean. A node built without one shows a DescriptionForm with its name and
 * body text. Operation enablement rules and a naming factory can be set on any node, and a node
 * without them copies its JmxNode parent's values when its content is created. The server, the
 * persistence flag and the rules are read when content is created, and createChildren supplies no
 * children itself.
 */
package com.jalvolio.app.jmx;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.DescriptionForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ResourcePath;

import java.util.Collection;
import java.util.Map;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import nextapp.echo2.app.Component;

/**
 * A node in a organized tree of JMX MBeans
 */
public class JmxNode extends SubModuleTreeNode {
    private static final String iconName = "businessobject";
    private final ObjectName objName;
    private Message nodeName;
    private Message body;
    private boolean formPersistent = false;
    private Map<MBeanOperationInfo, OperationEnablementRule> oppEnablementRules = null;
    private MBeanNamingFactory namingFactory = null;
    private MBeanServer mbeanServer = null;

    /** Creates a non-leaf node */
    public JmxNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Message nodeName, Message body) {
        super(tree, parent, subModule, nodeName);
        // Having no ObjectName marks this node as a non-leaf, because isLeaf and createContent
        // both test this field.
        this.objName = null;
        this.nodeName = nodeName;
        this.body = body;
        super.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName));
    }

    /** Creates a leaf node */
    public JmxNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, ObjectName objName, Message nodeName) {
        super(tree, parent, subModule, nodeName);
        // Leaves leave nodeName and body unset because their content is an MBeanForm, not a
        // DescriptionForm.
        this.objName = objName;
        super.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName));
    }

    protected Component createContent() {
        AbstractTreeNode parent = getParent();
        if (parent != null && parent instanceof JmxNode) {
            JmxNode parentNode = (JmxNode) parent;
            // A value is copied only while this node's own value is null, so a value set directly,
            // or copied once, is kept. If the parent still lacks one, this stays null until the
            // next call.
            if (oppEnablementRules == null) {
                oppEnablementRules = parentNode.oppEnablementRules;
            }
            if (namingFactory == null) {
                namingFactory = parentNode.namingFactory;
            }
        }
        // The server given to MBeanForm is this node's own value from setMBeanServer and is not
        // copied from the parent.
        return (objName != null) ?
                new MBeanForm(objName, oppEnablementRules, this.namingFactory, getMBeanServer(), formPersistent) :
                        new DescriptionForm(this.nodeName, this.body, iconName);
    }

    public boolean isLeaf() {
        if (objName != null) {
            return true;
        }
        return false;
    }

    protected Collection<? extends AbstractTreeNode> createChildren() {
        return null;
    }

    public void setNamingFactory(final MBeanNamingFactory namingFactory) {
        this.namingFactory = namingFactory;
    }

    public void setOppEnablementRules(final Map<MBeanOperationInfo, OperationEnablementRule> oppEnablementRules) {
        this.oppEnablementRules = oppEnablementRules;
    }

    public void setPersistent(final boolean isPersistent) {
        this.formPersistent = isPersistent;
    }

    public void setMBeanServer(final MBeanServer server) {
        this.mbeanServer = server;
    }

    private MBeanServer getMBeanServer() {
        return this.mbeanServer;
    }
}
