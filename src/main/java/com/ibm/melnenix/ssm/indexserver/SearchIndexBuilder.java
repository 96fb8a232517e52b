package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.util.List;
import java.util.Map;

import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;

/**
 * Per-entity indexing contract. Its hooks are named for the stages of building a document:
 * prepare, start, append per column, end.
 */
public interface SearchIndexBuilder <T extends Persistent> {
	/**
	 * Prepare the document; insert code here to pre-initialize things like a compound document.
	 * @param object
	 */
	public SolrInputDocument prepareDocument( T object );
	
	/**
	 * Start the document; insert code here to do any pre-processing of the document.
	 * @param doc
	 */
	public void startDocument( SolrInputDocument doc );
		
	/**
	 * Appends document content to the indexable document.
	 * @param doc
	 * @param columnName
	 * @param value
	 * @param contentLabels
	 * @param contents
	 */
	public boolean appendDocumentContent( SolrInputDocument doc, String columnName, Object value, StringBuffer contentLabels, StringBuffer contents );
	
	/**
	 * End the document; insert code here to do post-processing of a compound document, like dependent collections.
	 * @param doc
	 */
	public void endDocument( SolrInputDocument doc );

	public String getType();
	
	/**
	 * Returns the row query for the given application account id.
	 */
	public String getSQL( String aaId );
		
	/**
	 * Takes labels joined by the LABEL separator.
	 */
	public String getTranslatedLabels(String labels);
	
	/**
	 * Get the document title from a search results document.
	 * @param doc
	 * @return
	 */
	public String getDocumentTitle(SolrDocument doc);
	
	/**
	 * Return custom Entity attribute label map entries.  Override as desired.
	 * @return
	 */
	public Map<String, String> getLabelMap();
	
	/**
	 * Return filtered attributes by security. Override as desired.
	 * @return
	 */
	public List<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod);
	
}
