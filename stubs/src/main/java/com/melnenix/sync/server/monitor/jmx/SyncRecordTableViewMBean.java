// Stand-in for the data-sync library's JMX record view: a small working replacement written from its callers.
package com.melnenix.sync.server.monitor.jmx;

import java.util.Map;

import javax.management.openmbean.TabularData;

/**
 * Management interface of a sync-record table: a page of rows matching a WHERE text with ?
 * placeholders (see {@link SearchCriteria}), and the number of matching rows.
 */
public interface SyncRecordTableViewMBean {

    TabularData getSyncRecordTable(String where, Object[] values, String[] orderBy, Boolean[] orderByAscending,
            Map<String, Object> properties, int firstResult, int lastResult);

    int getRowCount(String where, Object[] values, Map<String, Object> properties);
}
