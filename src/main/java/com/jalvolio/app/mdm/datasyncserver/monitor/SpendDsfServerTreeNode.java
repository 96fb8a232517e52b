/*
 * Shows the Spend data sync server as a tree node with the same Active, Audit and management
 * children as the VSM node. The node acts as its own MBeanServerProvider for tables and actions.
 * On the first request it reads the server URLs from the "spendClientConfigurator" bean in the
 * current Spring web context and gets a proxied MBeanServer from the owning DsfMonitorSubModule.
 * Its tables render cells with the Spend-specific provider.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor;

import com.jalvolio.app.mdm.datasyncclient.config.SpendClientConfigurator;
import com.jalvolio.app.mdm.datasyncserver.monitor.intf.MBeanServerProvider;
import com.jalvolio.app.mdm.datasyncserver.monitor.table.DsfBaseTable;
import com.jalvolio.app.mdm.datasyncserver.monitor.table.SpendDataSyncRecordTableCellProvider;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.table.cell.TableCellProvider;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import javax.management.MBeanServer;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoader;

public class SpendDsfServerTreeNode extends DsfServerTreeNode
        implements MBeanServerProvider {

    private static final long serialVersionUID = 1L;

    /**
     * Servlet path passed with the configured base URIs when the "Spend" proxy is first created.
     */
    private static final String SPEND_DSF_SERVER_NOTIFICATION_PATH =
            "/expensemap/Notifications";

    /**
     * Null until a lookup succeeds; it then holds the proxy for this node instance.
     */
    private MBeanServer server;

    protected SpendDsfServerTreeNode(final BaseTree tree, final AbstractTreeNode parent,
            final SubModule subModule) {
        super(tree, parent, subModule, MessageVSM.DATA_SYNC_SPEND);
    }

    @Override
    protected Message getModuleDescription() {
        return MessageVSM.DATA_SYNC_SPECIFIC_SERVER_DESCRIPTION.args(
                MessageVSM.SPEND_ANALYSIS);
    }

    @Override
    protected Message getModuleLabel() {
        return MessageVSM.DATA_SYNC_SPEND;
    }

    /**
     * Tables and actions share this node as provider, so both see the same server, or the same
     * null.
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
        // Resolved once per node instance when successful. The submodule's per-id cache hands any
        // later node the same "Spend" proxy.
        if (server == null) {
            ApplicationContext ctx = ContextLoader.getCurrentWebApplicationContext();
            SpendClientConfigurator spendConfigurator =
                    ctx.getBean(
                            "spendClientConfigurator",
                            SpendClientConfigurator.class);
            // With no configurator bean the method returns null, leaving the field unset so the
            // next call tries the lookup again; a null MBeanServer then reaches the tables.
            if ( spendConfigurator == null ) return server;
            // The cast requires a DsfMonitorSubModule owner. If a "Spend" proxy already exists,
            // these URLs and the path are ignored.
            server = ((DsfMonitorSubModule) this.getSubModule()).getProxiedMBeanServer("Spend",
                            spendConfigurator.getSyncServerUrls(),
                            SPEND_DSF_SERVER_NOTIFICATION_PATH);
            
        }
        return server;
    }

    public TableCellProvider buildTableCellProvider(final DsfBaseTable table) {
        // Called by both table nodes through the factory hook, giving them Spend cell rendering.
        return new SpendDataSyncRecordTableCellProvider(table);
    }
}
