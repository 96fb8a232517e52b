/*
 * Configures the audit view of the data sync monitor: a paged table of DataSyncAuditRecord rows
 * with the delete and insert actions removed, whose data comes through the JMX view named by
 * getMbeanName when an MBeanServer is given.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.model.mdm.DataSyncAuditRecord;

import javax.management.MBeanServer;

public class DsfAuditTable extends DsfBaseTable
{
    /**
     * Constructor
     * @param server 
     */
    public DsfAuditTable(MBeanServer server) {
        super(DataSyncAuditRecord.DEFINITION, "dsfAuditEntity", server);
        addColumn(DataSyncAuditRecord.ID, MessageVSM.DATA_SYNC_ID);

        // The entity column is bound to "dsfAuditEntity", the name the cell provider and the
        // export code match against.
        CustomAttribute entityAttr = addColumn(entityAttributeName, MessageVSM.DATA_SYNC_ENTITY);

        // turn off sorting on the entity attribute
        entityAttr.setSortable(false);
        // Sorting is switched off on both the attribute and the table column, so neither of them
        // offers it.
        this.getColumn(entityAttr).setSortable(false);

        addColumn(DataSyncAuditRecord._ENTITY__ID);
        addColumn(DataSyncAuditRecord._ENTITY__TYPE);
        addColumn(DataSyncAuditRecord._TARGET__CLIENT);
        addColumn(DataSyncAuditRecord._STATUS);
        addColumn(DataSyncAuditRecord._RETRIES);
        addColumn(DataSyncAuditRecord._CREATED);
        addColumn(DataSyncAuditRecord._LAST__MODIFIED);
        addColumn(DataSyncAuditRecord._MESSAGE);

        this.setActionBarVisible(true);

        // this is a view into the sync audits so no deletes please
        this.removeDeleteAction();
        this.removeInsertAction();

        this.setPageSize(25);
    }
    
    /**
     * Constructor
     */
    public DsfAuditTable() {
        // A null server makes DsfBaseTable use the ordinary persistence service.
        this(null);
    }

    @Override
    protected String getMbeanName()
    {
        return "SyncRecordAuditView";
    }
}
