/*
 * Shows the Sourcing data sync server as a tree node with the same Active, Audit and management
 * children as the VSM node. The node acts as its own MBeanServerProvider for both tables and
 * actions. On the first request it reads the server URLs from the "sourcingClientConfigurator"
 * bean in the current Spring web context and gets a proxied MBeanServer from the owning
 * DsfMonitorSubModule. Its tables render cells with the Sourcing-specific provider.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor;

import com.jalvolio.app.mdm.datasyncclient.config.SourcingClientConfigurator;
import com.jalvolio.app.mdm.datasyncserver.monitor.intf.MBeanServerProvider;
import com.jalvolio.app.mdm.datasyncserver.monitor.table.DsfBaseTable;
import com.jalvolio.app.mdm.datasyncserver.monitor.table.SourcingDataSyncRecordTableCellProvider;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.table.cell.TableCellProvider;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import javax.management.MBeanServer;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoader;

public class SourcingDsfServerTreeNode extends DsfServerTreeNode
        implements MBeanServerProvider {

    private static final long serialVersionUID = 1L;

    /**
     * Servlet path passed with the configured base URIs when the "Sourcing" proxy is first
     * created.
     */
    private static final String SOURCING_DSF_SERVER_NOTIFICATION_PATH =
            "/sourcing/dsfsync/Notifications";

    /**
     * Null until the first getMBeanServer call, then kept for this node instance.
     */
    private MBeanServer server;

    protected SourcingDsfServerTreeNode(final BaseTree tree,
            final AbstractTreeNode parent, final SubModule subModule) {
        super(tree, parent, subModule, MessageVSM.DATA_SYNC_SOURCING);
    }

    @Override
    protected Message getModuleDescription() {
        return MessageVSM.DATA_SYNC_SPECIFIC_SERVER_DESCRIPTION.args(
        	MessageVSM.SOURCING);
    }

    @Override
    protected Message getModuleLabel() {
        return MessageVSM.DATA_SYNC_SOURCING;
    }

    /**
     * Tables and actions share this node as provider, so both use the one proxied server.
     */
    @Override
    protected MBeanServerProvider getMBeanServerProviderForTables() {
        return getMBeanServerProviderForActions();
    }

    @Override
    protected MBeanServerProvider getMBeanServerProviderForActions() {
        return this;
    }

    @Override
    public MBeanServer getMBeanServer() {
        // Resolved once per node instance. The submodule's per-id cache gives any later node the
        // same "Sourcing" proxy.
        if (server == null) {
            ApplicationContext ctx = ContextLoader
                    .getCurrentWebApplicationContext();
            SourcingClientConfigurator sourcingConfigurator =
                    ctx.getBean(
                            "sourcingClientConfigurator",
                            SourcingClientConfigurator.class);
            // The cast requires a DsfMonitorSubModule owner. If the "Sourcing" proxy already
            // exists, these URLs and the path are ignored.
            server =
                    ((DsfMonitorSubModule) this.getSubModule()).getProxiedMBeanServer("Sourcing",
                            sourcingConfigurator.getSyncServerUrls(),
                            SOURCING_DSF_SERVER_NOTIFICATION_PATH);
        }
        return server;
    }

    public TableCellProvider buildTableCellProvider(final DsfBaseTable table) {
        // Reached through the factory hook from both table nodes, giving them Sourcing cell
        // rendering.
        return new SourcingDataSyncRecordTableCellProvider(table);
    }
}
