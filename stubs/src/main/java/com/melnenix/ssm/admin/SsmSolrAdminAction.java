// Stand-in for the search server's admin action names: a small working replacement written from its callers.
package com.melnenix.ssm.admin;

/** Operations of the search server's product admin handler. */
public enum SsmSolrAdminAction {
    /** Replace the stop-word list (value = the words, one a line). */
    UPDATE_STOP_WORDS,
    /** Replace the synonym list (value = the synonym lines). */
    UPDATE_SYNONYMS,
    /** Count the indexed documents per index type (value = comma-separated index types). */
    GET_INDEX_COUNTS
}
