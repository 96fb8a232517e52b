/*
 * Shows one data sync server in the monitor tree with three children: a table of active sync
 * records, a table of audit records, and a management node for JMX actions. As the base class it
 * stands for VSM. Its tables get no MBeanServer, and its actions use the MBeanServer from the
 * DsfJmxRegistryFactory singleton. Product subclasses override the protected hooks to supply their
 * own label, description, MBeanServer provider and cell provider. The node passes itself as the
 * DsfTableCellProviderFactory to both table nodes, so their tables use whichever
 * buildTableCellProvider the concrete node defines.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor;

import com.melnenix.sync.server.monitor.jmx.registry.DsfJmxRegistryFactory;
import com.jalvolio.app.mdm.datasyncserver.monitor.intf.DsfTableCellProviderFactory;
import com.jalvolio.app.mdm.datasyncserver.monitor.intf.MBeanServerProvider;
import com.jalvolio.app.mdm.datasyncserver.monitor.table.DsfAuditTable;
import com.jalvolio.app.mdm.datasyncserver.monitor.table.DsfBaseTable;
import com.jalvolio.app.mdm.datasyncserver.monitor.table.DsfTable;
import com.jalvolio.app.mdm.datasyncserver.monitor.table.VsmDataSyncRecordTableCellProvider;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSyncAuditRecord;
import com.jalvolio.model.mdm.DataSyncRecord;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.form.DescriptionForm;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.table.cell.TableCellProvider;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;

import javax.management.MBeanServer;

import nextapp.echo2.app.Component;

/**
 * Tree node representing the VSM DSF Server
 */
public class DsfServerTreeNode extends SubModuleTreeNode
        implements DsfTableCellProviderFactory {

    private static final long serialVersionUID = 1L;

    private static final String iconName = "backup";

    /**
     * The VSM constructor passes the VSM label. The other constructor lets subclasses pass their
     * own label. Both set the "backup" icon, which createContent's form also shows.
     */
    protected DsfServerTreeNode(final BaseTree tree, final AbstractTreeNode parent,
            final SubModule subModule) {
        super(tree, parent, subModule, MessageVSM.DATA_SYNC_VSM);
        super.setIconName(iconName);
    }

    protected DsfServerTreeNode(final BaseTree tree,
            final AbstractTreeNode parent, final SubModule subModule,
            final Message msg) {
        super(tree, parent, subModule, msg);
        super.setIconName(iconName);
    }

    /**
     * Builds the form from the overridable label and description getters, so each product subclass
     * shows its own text without overriding this method.
     */
    protected Component createContent() {
        return new DescriptionForm(this.getModuleLabel(),
                this.getModuleDescription(), iconName);
    }

    protected Message getModuleDescription() {
        return MessageVSM.DATA_SYNC_SPECIFIC_SERVER_DESCRIPTION.args(
                MessageVSM.VIRTUAL_SUPPLIER_MASTER);
    }

    protected Message getModuleLabel() {
        return MessageVSM.DATA_SYNC_VSM;
    }

    /**
     * Both providers are requested while the children are built. In the base class the tables
     * receive null, and the management node receives a fresh anonymous provider from each call.
     */
    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        ArrayList<AbstractTreeNode> children =
                new ArrayList<AbstractTreeNode>();
        children.add(new ActiveDsfTableNode(this.getTree(), this,
                this.getSubModule(), getMBeanServerProviderForTables(), this));
        children.add(new DsfAuditTableNode(this.getTree(), this,
                this.getSubModule(), getMBeanServerProviderForTables(), this));
        children.add(new DsfJmxNode(this.getTree(), this, this.getSubModule(),
                MessageVSM.DATA_SYNC_MANAGEMENT,
                getMBeanServerProviderForActions()));
        return children;
    }

    /**
     * Returning null here makes both table nodes construct their tables with a null MBeanServer.
     */
    protected MBeanServerProvider getMBeanServerProviderForTables() {
        return null;
    }

    protected MBeanServerProvider getMBeanServerProviderForActions() {
        // Asks the registry singleton on every call rather than caching the result, so it always
        // reflects whatever the registry currently returns.
        return new MBeanServerProvider() {
            public MBeanServer getMBeanServer() {
                return DsfJmxRegistryFactory.getInstance().getMBeanServer();
            }
        };
    }

    /**
     * Active Dsf Table Node ('Active')
     */
    private static class ActiveDsfTableNode extends SubModuleTreeNode {

        /**
         * Null for the base VSM node, or the product node itself in subclasses; createContent
         * checks for null before asking it for a server.
         */
        final MBeanServerProvider mbeanServerProvider;

        /**
         * The owning server node, asked for a cell provider each time the table content is built.
         */
        final DsfTableCellProviderFactory cellProvider;

        public ActiveDsfTableNode(final BaseTree tree,
                final AbstractTreeNode parent,
                final SubModule subModule,
                final MBeanServerProvider mBeanServerProvider, final DsfTableCellProviderFactory cellProvider) {
            super(tree, parent, subModule,
                    MessageVSM.DATA_SYNC_ACTIVE_NODE);
            setIconName("table");
            mbeanServerProvider = mBeanServerProvider;
            this.cellProvider = cellProvider;
        }

        /**
         * Asks the provider for its server once per content build. For a product node this may
         * trigger the lazy proxy lookup on first display.
         */
        protected Component createContent() {
            DsfTable table = new DsfTable(
                    mbeanServerProvider != null ? mbeanServerProvider.getMBeanServer() : null);
            // The factory receives the new table, so the cell provider is bound to this table
            // instance.
            table.setCellProvider(cellProvider.buildTableCellProvider(table));
            // Selects all DataSyncRecord rows in ascending id order. The query's display name
            // reads "all" plus the type's plural name.
            ObjectQuery<DataSyncRecord> query =
                    DataSyncRecord.select().orderBy(DataSyncRecord.ID,
                            SortDirection.ASCENDING);
            query.setName(Message.ALL_OBJECTS.args(
                    DataSyncRecord.DEFINITION.getPlural()));
            // The query is registered with the table before executeDefaultQuery runs, and that
            // call loads the rows.
            table.setRowLevelSecurity(query);
            // Execute the query
            table.executeDefaultQuery();
            return table;
        }

        @Override
        public boolean isLeaf() {
            return true;
        }

        protected Collection<? extends AbstractTreeNode> createChildren() {
            return null;
        }
    }

    /**
     * Dsf Table Audit Node ('Audit')
     */
    private static class DsfAuditTableNode extends SubModuleTreeNode {

        final MBeanServerProvider mbeanServerProvider;

        final DsfTableCellProviderFactory cellProvider;

        public DsfAuditTableNode(final BaseTree tree,
                final AbstractTreeNode parent,
                final SubModule subModule,
                final MBeanServerProvider mBeanServerProvider,
                final DsfTableCellProviderFactory cellProvider) {
            super(tree, parent, subModule, MessageVSM.DATA_SYNC_AUDIT_NODE);
            setIconName("table");
            mbeanServerProvider = mBeanServerProvider;
            this.cellProvider = cellProvider;
        }

        /**
         * Same build steps as the Active node, but over DataSyncAuditRecord rows in a
         * DsfAuditTable.
         */
        protected Component createContent() {
            DsfAuditTable table = new DsfAuditTable(mbeanServerProvider != null
                    ? mbeanServerProvider.getMBeanServer() : null);
            table.setCellProvider(cellProvider.buildTableCellProvider(table));
            ObjectQuery<DataSyncAuditRecord> query =
                    DataSyncAuditRecord.select().orderBy(
                            DataSyncAuditRecord.ID, SortDirection.ASCENDING);
            query.setName(Message.ALL_OBJECTS.args(
                    DataSyncAuditRecord.DEFINITION.getPlural()));
            table.setRowLevelSecurity(query);
            // Execute the query
            table.executeDefaultQuery();
            return table;
        }

        @Override
        public boolean isLeaf() {
            return true;
        }

        protected Collection<? extends AbstractTreeNode> createChildren() {
            return null;
        }
    }

    /**
     * VSM cell rendering for the base node; each product subclass overrides it with its own
     * provider.
     */
    public TableCellProvider buildTableCellProvider(DsfBaseTable table) {
        return new VsmDataSyncRecordTableCellProvider(table);
    }

}
