// Stand-in for the search server's admin response: a small working replacement written from its callers.
package com.melnenix.ssm.admin.client;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.solr.client.solrj.response.SolrResponseBase;
import org.apache.solr.common.util.NamedList;

/**
 * Answer of the product admin handler: the usual response header (status 0 = success) and, for
 * GET_INDEX_COUNTS, a "counts" list of index type -> document count.
 */
public class SsmSolrAdminResponse extends SolrResponseBase {

    private static final long serialVersionUID = 1L;

    /** Index type -> number of documents, in the order the server sent them. */
    public Map<String, Long> getCounts() {
        Map<String, Long> counts = new LinkedHashMap<String, Long>();
        NamedList<Object> response = getResponse();
        Object list = response == null ? null : response.get("counts");
        if (list instanceof NamedList) {
            NamedList<?> nl = (NamedList<?>) list;
            for (int i = 0; i < nl.size(); i++) {
                Object v = nl.getVal(i);
                counts.put(nl.getName(i), v instanceof Number ? Long.valueOf(((Number) v).longValue()) : Long.valueOf(String.valueOf(v)));
            }
        }
        return counts;
    }
}
