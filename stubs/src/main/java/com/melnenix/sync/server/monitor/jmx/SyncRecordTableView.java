// Stand-in for the data-sync library's JMX record view: a small working replacement written from its callers.
package com.melnenix.sync.server.monitor.jmx;

import com.melnenix.sync.server.SyncRecord;
import com.melnenix.sync.server.dataAccess.SyncRecordDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

/**
 * One sync-record table (active or audit) as open data. Every column is part of the row index,
 * so a reader gets the cells of a row with {@code getAll(indexNames)}. The "Message" column is
 * filled only when the property {@value #INCLUDE_MESSAGE} is TRUE, cut to
 * {@value #MESSAGE_CHARACTERS} characters when that is not -1.
 */
public class SyncRecordTableView implements SyncRecordTableViewMBean {

    public static final String INCLUDE_MESSAGE = "com.ibm.emptoris.dsf.dto.include.message";
    public static final String MESSAGE_CHARACTERS = "com.ibm.emptoris.dsf.dto.message.characters";

    private static final String[] ITEMS = {"ID", "Entity Type", "Entity Id", "Source Application", "Target Application",
            "Sync Action", "Status", "Retry Count", "Created", "Last Modified", "Message"};
    private static final OpenType<?>[] TYPES = {SimpleType.LONG, SimpleType.STRING, SimpleType.STRING, SimpleType.STRING,
            SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, SimpleType.INTEGER, SimpleType.DATE, SimpleType.DATE,
            SimpleType.STRING};

    private final SyncRecordDao dao;
    private final boolean audit;

    public SyncRecordTableView(SyncRecordDao dao, boolean audit) {
        this.dao = dao;
        this.audit = audit;
    }

    public TabularData getSyncRecordTable(String where, Object[] values, String[] orderBy, Boolean[] orderByAscending,
            Map<String, Object> properties, int firstResult, int lastResult) {
        boolean withMessage = properties != null && Boolean.TRUE.equals(properties.get(INCLUDE_MESSAGE));
        int chars = -1;
        if (properties != null && properties.get(MESSAGE_CHARACTERS) instanceof Number) {
            chars = ((Number) properties.get(MESSAGE_CHARACTERS)).intValue();
        }
        try {
            CompositeType rowType = new CompositeType("SyncRecord", "Sync record", ITEMS, ITEMS, TYPES);
            TabularType tabType = new TabularType("SyncRecords", "Sync records", rowType, ITEMS);
            TabularDataSupport tab = new TabularDataSupport(tabType);
            List<SyncRecord> records = dao.fetch(audit, where, values, orderBy, orderByAscending, firstResult, lastResult);
            for (SyncRecord r : records) {
                String message = withMessage ? r.getMessage() : null;
                if (message != null && chars >= 0 && message.length() > chars) {
                    message = message.substring(0, chars);
                }
                List<Object> cells = new ArrayList<Object>();
                cells.add(r.getId());
                cells.add(r.getEntityType());
                cells.add(r.getEntityId());
                cells.add(r.getSourceApp());
                cells.add(r.getTargetClient());
                cells.add(r.getAction());
                cells.add(r.getStatus());
                cells.add(Integer.valueOf(r.getRetries()));
                cells.add(copy(r.getCreated()));
                cells.add(copy(r.getLastModified()));
                cells.add(message);
                tab.put(new CompositeDataSupport(rowType, ITEMS, cells.toArray()));
            }
            return tab;
        } catch (OpenDataException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getRowCount(String where, Object[] values, Map<String, Object> properties) {
        return dao.count(audit, where, values);
    }

    private static Date copy(Date d) {
        return d == null ? null : new Date(d.getTime());
    }
}
