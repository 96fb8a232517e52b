/*
 * Lists a data-sync server's MBeans as children of a management tree node. createChildren asks the
 * provider for its MBean server, queries every name in the DsfJmxRegistry domain and creates one
 * JmxNode per name, each given that server to read from. Without a provider or a server the node
 * has no children.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor;

import com.melnenix.sync.server.monitor.jmx.registry.DsfJmxRegistry;
import com.jalvolio.app.jmx.JmxNode;
import com.jalvolio.app.mdm.datasyncserver.monitor.intf.MBeanServerProvider;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Management node ('Management') of a data-sync server: one {@link JmxNode} child for each of the
 * server's MBeans (domain com.melnenix.sync), whose MBeanForm shows its attributes and runs its
 * operations.
 */
public class DsfJmxNode extends JmxNode {

    /**
     * May be null; the node then has no children.
     */
    private final MBeanServerProvider _mbeanServerProvider;

    public DsfJmxNode(final BaseTree tree, final AbstractTreeNode parent, final SubModule subModule,
            final Message label, final MBeanServerProvider mbeanServerProvider) {
        super(tree, parent, subModule, label, MessageVSM.DATA_SYNC_GENERIC_DESCRIPTION);
        _mbeanServerProvider = mbeanServerProvider;
    }

    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        MBeanServer server = _mbeanServerProvider != null ? _mbeanServerProvider.getMBeanServer() : null;
        if (server == null) {
            return children;
        }
        try {
            // The pattern "DOMAIN:*" matches every MBean in the domain; the TreeSet sorts the
            // names (ObjectName is Comparable), so the children keep a stable order between
            // builds.
            for (ObjectName name : new TreeSet<ObjectName>(server.queryNames(new ObjectName(DsfJmxRegistry.DOMAIN + ":*"), null))) {
                // A name such as domain:type=x,name=Scheduler gives the label "Scheduler"; a name
                // without a name key is shown in full.
                String label = name.getKeyProperty("name") != null ? name.getKeyProperty("name") : name.toString();
                JmxNode child = new JmxNode(getTree(), this, getSubModule(), name, new Message(label));
                child.setMBeanServer(server);
                children.add(child);
            }
        } catch (Exception e) {
            // Any failure while querying or building the children surfaces as an
            // RMRuntimeException.
            throw new RMRuntimeException(e);
        }
        return children;
    }
}
