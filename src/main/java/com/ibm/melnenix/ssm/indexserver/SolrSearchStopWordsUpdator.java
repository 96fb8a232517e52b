/*
 * Forwards a stop-word string to the shared Solr search server when constructed, wrapping any
 * failure in an RMException.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.exception.RMException;

public class SolrSearchStopWordsUpdator {

    public SolrSearchStopWordsUpdator (String stopWords) throws RMException {
        try {
            EnterpriseSolrSearchServer.getInstance().updateStopWords (stopWords);
        }
        catch (Exception e) {
            throw new RMException(e);
        }
    }
}
