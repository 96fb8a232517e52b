// Stand-in for the search server's admin request client: a small working replacement written from its callers.
package com.melnenix.ssm.admin.client;

import com.melnenix.ssm.admin.SsmSolrAdminAction;

import java.io.IOException;
import java.util.Collection;

import org.apache.solr.client.solrj.SolrRequest;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.common.params.ModifiableSolrParams;
import org.apache.solr.common.params.SolrParams;
import org.apache.solr.common.util.ContentStream;
import org.apache.solr.common.util.NamedList;

/**
 * Request to the search server's product admin handler at {@value #PATH}: parameters "action"
 * (an {@link SsmSolrAdminAction} name) and "value", sent by POST.
 */
public class SsmSolrAdminRequest extends SolrRequest {

    private static final long serialVersionUID = 1L;

    public static final String PATH = "/admin/ssm";

    private SsmSolrAdminAction action;
    private String value;

    public SsmSolrAdminRequest() {
        super(METHOD.POST, PATH);
    }

    public void setAction(SsmSolrAdminAction action) {
        this.action = action;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public SolrParams getParams() {
        ModifiableSolrParams params = new ModifiableSolrParams();
        if (action != null) {
            params.set("action", action.name());
        }
        if (value != null) {
            params.set("value", value);
        }
        return params;
    }

    public Collection<ContentStream> getContentStreams() throws IOException {
        return null;
    }

    public SsmSolrAdminResponse process(SolrServer server) throws SolrServerException, IOException {
        long start = System.currentTimeMillis();
        NamedList<Object> res = server.request(this);
        SsmSolrAdminResponse response = new SsmSolrAdminResponse();
        response.setResponse(res);
        response.setElapsedTime(System.currentTimeMillis() - start);
        return response;
    }
}
