/*
 * Shows the Contracts data sync server as a tree node that reuses the VSM node's Active, Audit and
 * management children but points all of them at a proxied MBeanServer. The node is its own
 * MBeanServerProvider for both tables and actions. On the first request it reads the server URLs
 * from the "contractsClientConfigurator" bean in the current Spring web application context, then
 * gets the proxy from the owning DsfMonitorSubModule. Its tables render cells through the
 * Contracts-specific cell provider.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor;

import com.jalvolio.app.mdm.datasyncclient.config.ContractsClientConfigurator;
import com.jalvolio.app.mdm.datasyncserver.monitor.intf.MBeanServerProvider;
import com.jalvolio.app.mdm.datasyncserver.monitor.table.ContractsDataSyncRecordTableCellProvider;
import com.jalvolio.app.mdm.datasyncserver.monitor.table.DsfBaseTable;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.table.cell.TableCellProvider;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import javax.management.MBeanServer;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoader;

/**
 * Tree node representing the Contracts DsfSync Server
 */
public class ContractsDsfServerTreeNode extends DsfServerTreeNode
        implements MBeanServerProvider {

    private static final long serialVersionUID = 1L;

    /**
     * Servlet path handed to the proxied server together with the configured base URIs when the
     * proxy is first created.
     */
    private static final String CONTRACTS_DSF_SERVER_NOTIFICATION_PATH =
            "/solmevex/dsfsync/Notifications";

    /**
     * Null until getMBeanServer first runs; after that it holds the proxy for this node instance.
     */
    private MBeanServer server;

    protected ContractsDsfServerTreeNode(final BaseTree tree,
            final AbstractTreeNode parent, final SubModule subModule) {
        super(tree, parent, subModule, MessageVSM.DATA_SYNC_CONTRACTS);
    }

    @Override
    protected Message getModuleDescription() {
        return MessageVSM.DATA_SYNC_SPECIFIC_SERVER_DESCRIPTION.args(
                MessageVSM.CONTRACT_MANAGEMENT);
    }

    @Override
    protected Message getModuleLabel() {
        return MessageVSM.DATA_SYNC_CONTRACTS;
    }

    /**
     * Tables and management actions share one provider, so both reach the same lazily built
     * proxied server.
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
        // The lookup runs once per node instance. Because the submodule caches one proxy per id
        // "Contracts", a rebuilt node receives the same proxy again.
        if (server == null) {
            ApplicationContext ctx = ContextLoader
                    .getCurrentWebApplicationContext();
            ContractsClientConfigurator contractsConfigurator =
                    ctx.getBean(
                            "contractsClientConfigurator",
                            ContractsClientConfigurator.class);
            // The cast requires the owning submodule to be a DsfMonitorSubModule, otherwise a
            // ClassCastException is thrown. If a "Contracts" proxy already exists, the URLs and
            // path passed here are ignored.
            server =
                    ((DsfMonitorSubModule) this.getSubModule()).getProxiedMBeanServer("Contracts",
                            contractsConfigurator.getSyncServerUrls(),
                            CONTRACTS_DSF_SERVER_NOTIFICATION_PATH);
        }
        return server;
    }

    public TableCellProvider buildTableCellProvider(DsfBaseTable table) {
        // The table nodes call this through the DsfTableCellProviderFactory hook, so both Active
        // and Audit tables get Contracts cell rendering.
        return new ContractsDataSyncRecordTableCellProvider(table);
    }

}
