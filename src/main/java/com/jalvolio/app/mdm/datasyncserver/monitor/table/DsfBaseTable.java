/*
 * Base table for the data sync monitor views. When built with an MBeanServer, refresh, search and
 * sort each swap the process-wide PersistenceService for a DsfJmxPersistenceService bound to that
 * server and to the subclass's getMbeanName. They run the inherited operation and restore the
 * previous service in a finally block; without a server they simply delegate. The export in
 * getDownloadData replaces the entity column's values with each referenced object's display text,
 * resolved through DataSourceSyncHelper.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.jalvolio.app.mdm.datasyncserver.monitor.jmx.DsfJmxPersistenceService;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.file.download.DownloadRow;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.DataSyncRecord;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;

import java.util.Iterator;
import java.util.List;

import javax.management.MBeanServer;

public abstract class DsfBaseTable extends BaseTable
{
    /**
     * Name of the attribute that shows the referenced entity; the cell provider and
     * getDownloadData both find the entity column by this name.
     */
    protected final String entityAttributeName;

    private final MBeanServer mbeanServer;

    protected DsfBaseTable(BusinessObjectDefinition<?> def, String entityAttributeName, MBeanServer server)
    {
        super((BusinessObjectDefinition) def);
        this.entityAttributeName = entityAttributeName;

        mbeanServer = server;

        // The query, customize and edit-all actions are disabled for every subclass.
        super.setQueriesVisible(false);
        super.setQueryActionApplicable(false);
        super.setCustomizeActionApplicable(false);
        super.setEditAllApplicable(false);
    }

    protected DsfBaseTable(BusinessObjectDefinition<?> def, String entityAttributeName)
    {
        this(def, entityAttributeName, null);
    }

    protected abstract String getMbeanName();

    @Override
    public DownloadData getDownloadData(boolean optimized) throws DownloadException
    {
        DownloadData dd = super.getDownloadData(false);

        // loop through the columns until we find the column that holds the entity
        List<DownloadColumn> cols = dd.getHeader();
        // Each index starts at -1, meaning not found yet; idx counts header positions from 0.
        int idx = -1;
        int entityIdx = idx;
        int entityTypeIdx = idx;
        int entityIdIdx = idx;

        boolean foundEntityIdx = false;
        boolean foundEntityTypeIdx = false;
        boolean foundEntityIdIdx = false;

        for (DownloadColumn col : cols)
        {
            idx++;

            // Each flag stays true once its attribute name has been seen, and the checks below
            // give each index the first column that matches.
            foundEntityIdx = foundEntityIdx || entityAttributeName.equals(col.getAttribute().getName());
            foundEntityTypeIdx = foundEntityTypeIdx || DataSyncRecord._ENTITY__TYPE.getName().equals(col.getAttribute().getName());
            foundEntityIdIdx = foundEntityIdIdx || DataSyncRecord._ENTITY__ID.getName().equals(col.getAttribute().getName());

            if (entityIdx == -1 && foundEntityIdx)
            {
                entityIdx = idx;
                // The continue lets one column fill only one index, e.g. header [ID, entity,
                // ENTITY_ID, ENTITY_TYPE] gives entityIdx 1, entityIdIdx 2, entityTypeIdx 3.
                continue;
            }
            if (entityTypeIdx == -1 && foundEntityTypeIdx)
            {
                entityTypeIdx = idx;
                continue;
            }
            if (entityIdIdx == -1 && foundEntityIdIdx)
            {
                entityIdIdx = idx;
                continue;
            }

            // Reached only by a column that filled no index, so the loop may also end by running
            // out of columns.
            if (foundEntityIdx && foundEntityTypeIdx && foundEntityIdIdx)
                break;
        }

        DataSourceSyncHelper dssh = DataSourceSyncHelper.getInstance();
        Iterator<DownloadRow> rows = dd.iterator(false);

        /*
         * re-use this for each iteration to preserve performance
         */
        DataSyncRecord dummyRecord = new DataSyncRecord()
        {
        };

        // A single record object is reused: each row overwrites its ENTITY_ID and ENTITY_TYPE from
        // that row's cells and hands it to the helper, so exported rows follow the same lookup
        // rules as displayed ones.
        while (rows.hasNext())
        {
            DownloadRow row = rows.next();
            List<?> values = row.getValues();
            /*
             * populate the record under query so that we re-use a single data sync helper method to get the objects
             */
            dummyRecord.setENTITY_ID(values.get(entityIdIdx).toString());
            // Both values go through toString, so the id and type cells must be non-null.
            dummyRecord.setENTITY_TYPE(values.get(entityTypeIdx).toString());

            Persistent record;
            try
            {
                record = dssh.getEntity(dummyRecord);
                // A null result leaves the cell with its exported value; only a found object
                // replaces it with its toDisplay text.
                if (record != null)
                    row.setValue(entityIdx, record.toDisplay());
            }
            catch (NoSuchObjectException e)
            {
                // A missing object is printed and skipped, so the export continues with that row
                // unchanged.
                e.printStackTrace();
            }
        }

        return dd;
    }

    @Override
    public void refresh()
    {
        if (mbeanServer == null)
        {
            super.refresh();
        }
        else
        {
            // temporarily wire a DSF-specific persistence service into the system

            PersistenceService realPersistenceService = PersistenceService.getInstance();
            // PersistenceService is global, so while super.refresh runs, any code calling
            // getInstance gets the JMX-backed service; the finally block restores the saved one
            // even if refresh throws, so the swap does not outlive this call.
            try
            {
                PersistenceService.clearInstance();
                PersistenceService.setInstance(new DsfJmxPersistenceService(mbeanServer, getMbeanName()));
                super.refresh();
            }
            finally
            {
                // put the original persistence service back before we exit
                PersistenceService.clearInstance();
                PersistenceService.setInstance(realPersistenceService);
            }
        }
    }

    @Override
    protected <E extends Persistent> void search(ObjectQuery<E> query, boolean forceRefresh)
    {
        if (mbeanServer == null)
        {
            super.search(query, forceRefresh);
        }
        else
        {
            // temporarily wire a DSF-specific persistence service into the system

            PersistenceService realPersistenceService = PersistenceService.getInstance();
            try
            {
                // Same swap as in refresh: clear, then set, on entry and again on exit.
                PersistenceService.clearInstance();
                PersistenceService.setInstance(new DsfJmxPersistenceService(mbeanServer, getMbeanName()));
                super.search(query, forceRefresh);
            }
            finally
            {
                // put the original persistence service back before we exit
                PersistenceService.clearInstance();
                PersistenceService.setInstance(realPersistenceService);
            }
        }
    }

    @Override
    public void sort(List<OrderBy> orderByValues)
    {
        if (mbeanServer == null)
        {
            super.sort(orderByValues);
        }
        else
        {
            // temporarily wire a DSF-specific persistence service into the system

            PersistenceService realPersistenceService = PersistenceService.getInstance();
            try
            {
                // Same swap again, so the sort runs against the JMX view rather than the ordinary
                // persistence service.
                PersistenceService.clearInstance();
                PersistenceService.setInstance(new DsfJmxPersistenceService(mbeanServer, getMbeanName()));
                super.sort(orderByValues);
            }
            finally
            {
                // put the original persistence service back before we exit
                PersistenceService.clearInstance();
                PersistenceService.setInstance(realPersistenceService);
            }
        }
    }
    
    
    public String getEntityAttributeName()
    {
        return entityAttributeName;
    }
}
