package com.jalvolio.app.mdm.datasyncserver.monitor;

import com.melnenix.sync.server.monitor.jmx.registry.DsfJmxRegistry;
import com.jalvolio.app.mdm.datasyncserver.monitor.intf.MBeanServerProvider;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Management node ('Management') of a data-sync server: lists the server's MBeans (domain
 * com.melnenix.sync) with their attributes, and offers their operations that take no arguments
 * (for example "recoverAll" of the recovery service) as buttons.
 */
public class DsfJmxNode extends SubModuleTreeNode {

    private final MBeanServerProvider _mbeanServerProvider;

    public DsfJmxNode(final BaseTree tree, final AbstractTreeNode parent, final SubModule subModule,
            final Message label, final MBeanServerProvider mbeanServerProvider) {
        super(tree, parent, subModule, label);
        setIconName("undefined");
        _mbeanServerProvider = mbeanServerProvider;
    }

    /** Rebuilt on each call, so it shows the server's current MBeans and values. */
    protected Component createContent() {
        Column content = new Column();
        content.setInsets(new Insets(10));
        content.setCellSpacing(new Extent(10));
        content.add(new BaseLabel(MessageVSM.DATA_SYNC_MANAGEMENT));

        final MBeanServer server = _mbeanServerProvider != null ? _mbeanServerProvider.getMBeanServer() : null;
        if (server == null) {
            content.add(new BaseLabel(MessageVSM.DATA_SYNC_RECOVERY_SERVICE_MISSING));
            return content;
        }
        try {
            Set<ObjectName> names = new TreeSet<ObjectName>(
                    server.queryNames(new ObjectName(DsfJmxRegistry.DOMAIN + ":*"), null));
            for (final ObjectName name : names) {
                MBeanInfo info = server.getMBeanInfo(name);
                Column mbean = new Column();
                mbean.add(new BaseLabel(name.getKeyProperty("name") != null ? name.getKeyProperty("name") : name.toString()));
                for (MBeanAttributeInfo attribute : info.getAttributes()) {
                    if (!attribute.isReadable()) {
                        continue;
                    }
                    Object value;
                    try {
                        value = server.getAttribute(name, attribute.getName());
                    } catch (Exception e) {
                        value = e.getMessage();
                    }
                    mbean.add(new BaseLabel(attribute.getName() + ": " + value));
                }
                Row operations = new Row();
                operations.setCellSpacing(new Extent(5));
                for (final MBeanOperationInfo operation : info.getOperations()) {
                    if (operation.getSignature().length > 0) {
                        continue;
                    }
                    BaseButton button = new BaseButton(new Message(operation.getName()));
                    button.addActionListener(new ActionListener() {
                        private static final long serialVersionUID = 1L;

                        public void actionPerformed(ActionEvent e) {
                            invoke(server, name, operation.getName());
                        }
                    });
                    operations.add(button);
                }
                mbean.add(operations);
                content.add(mbean);
            }
        } catch (Exception e) {
            content.add(new BaseLabel(String.valueOf(e.getMessage())));
        }
        return content;
    }

    private void invoke(MBeanServer server, ObjectName name, String operation) {
        try {
            Object result = server.invoke(name, operation, null, null);
            new MessageDialog(MessageVSM.DATA_SYNC, new Message(operation + (result != null ? ": " + result : "")),
                    Buttons.OK).setVisible(true);
        } catch (Exception e) {
            new ErrorDialog(e).setVisible(true);
        }
    }

    /**
     * Always a leaf, so createChildren returning null leaves it with no children.
     */
    @Override
    public boolean isLeaf() {
        return true;
    }

    protected Collection<? extends AbstractTreeNode> createChildren() {
        return null;
    }
}
