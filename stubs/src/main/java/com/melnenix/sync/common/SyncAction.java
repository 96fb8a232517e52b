// Stand-in for the data-sync library's sync action: a small working replacement written from its callers.
package com.melnenix.sync.common;

/** What a sync record asks the client to do with the entity; UPDATE is the default. */
public enum SyncAction {
    CREATE, UPDATE
}
