// Stand-in for the data-sync library's initial-sync id source: a small working replacement written from its callers.
package com.melnenix.sync.service;

import java.sql.ResultSet;

/**
 * Lists the ids (column "eid") of every entity a newly registered client must receive, for a
 * channel (null = all). {@link #close()} is called after the rows are read.
 */
public interface InitialSyncIdGenerator {

    ResultSet getIds(String channelId);

    void close();
}
