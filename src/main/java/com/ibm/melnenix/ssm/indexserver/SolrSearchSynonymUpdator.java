/*
 * Pushes common-name synonym mappings to the shared Solr search server when constructed,
 * rethrowing any failure wrapped in an RMException.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.exception.RMException;

public class SolrSearchSynonymUpdator {

    public SolrSearchSynonymUpdator (String commonNameMappings) throws RMException {
        try {
            EnterpriseSolrSearchServer.getInstance().updateSynonyms (commonNameMappings);
        }
        catch (Exception e) {
            throw new RMException(e);
        }
    }


}
