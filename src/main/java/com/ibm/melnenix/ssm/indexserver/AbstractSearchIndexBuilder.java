package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchException;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;

/**
 * Base for per-entity index builders. It holds the entity's definition, the document being built,
 * progress counters and the recovery flag. The document-building hooks do nothing by default.
 */
public abstract class AbstractSearchIndexBuilder <T extends Persistent> implements SearchIndexBuilder<T>{
	private BusinessObjectDefinition<? extends Persistent> _bod;
	
	private int _percentComplete = 0;
	
	private int _totalRows = 0;
	
	private boolean _recoverIndex = false;
	
	/** Current document being built. */
	protected SolrInputDocument _doc;
	
	/** Logger. */
	private static final Logger s_log = Logger.getLogger( AbstractSearchIndexBuilder.class.getName() );

	public static final String CONTENTS_FIELD = "contents";
	
	public static final String DATA_SOURCE_FIELD = "dataSource";
	
	public static final String ID_FIELD = "id";

	public static final String LABELS_FIELD = "labels";
	
	public static final String TITLE_FIELD = "title";
	
	public static final String TYPE_FIELD = "type";
	
	public AbstractSearchIndexBuilder( BusinessObjectDefinition<? extends Persistent> bod )
	{
		_bod = bod;
	}
	
	public SolrInputDocument getSolrDocument()
	{
		return _doc;
	}
	
	public String getSQL(String aaId)
	{
		// Check for recovery
		if( _recoverIndex ){
			// The recovery query has no ORDER BY. It is used whenever the recovery flag is set,
			// whatever the query would otherwise be.
			return getRecoverySQL(aaId);
		}
		
		try{
			// Appends ORDER BY 1 so rows come back sorted by the first select column. If the query
			// cannot be built, an IllegalStateException is thrown to the caller.
			return _bod.getQuery( aaId ) + " ORDER BY 1";
		}catch (SearchException e) {
			throw new IllegalStateException("Unable to build search index query", e);
		}
	}
	
	/**
	 * Restricts the entity query to the rows listed in SEARCH_INDEX_RECOVERY.
	 */
	private String getRecoverySQL(String aaId)
	{
		String query = null;
		try{
			query = _bod.getQuery( aaId );
		}catch (SearchException e) {
			throw new IllegalStateException("Unable to build search index recovery query", e);
		}
		
		StringBuffer recoverySql = new StringBuffer();
		// Wraps the entity query as the derived table mq. That query must therefore expose a
		// column named PK.
		recoverySql.append("SELECT mq.* FROM (");
		recoverySql.append(query);
		recoverySql.append(") mq, SEARCH_INDEX_RECOVERY sr WHERE ");
		
		// Filter on entity type
		recoverySql.append(" sr.ENTITY_TYPE = '").append( _bod.getSearchType() ).append( "' AND ");
			
		// Key type	
		if ( _bod.getKeyAttribute().isNumeric() ){
			recoverySql.append("mq.PK = sr.ENTITY_KEY_VALUE");
		}else{
			recoverySql.append("mq.PK = sr.ENTITY_KEY_STRING_VALUE");
		}		
		
		return recoverySql.toString();
	}
	
	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition(){
		return _bod;
	}
	
	/**
	 * Prepare the document; insert code here to pre-initialize things like a compound document.
	 * @param object
	 */
	public SolrInputDocument prepareDocument(T object) {
		// Returns a new empty document each call and does not assign it to _doc.
		return new SolrInputDocument();
	}

	/**
	 * Start the document; insert code here to do any pre-processing of the document.
	 * @param doc
	 */
	public void startDocument(SolrInputDocument doc) {
	}

	/**
	 * Appends document content to the indexable document.
	 * @param doc
	 * @param columnName
	 * @param value
	 * @param contentLabels
	 * @param contents
	 */
	public boolean appendDocumentContent(SolrInputDocument doc, String columnName, Object value, StringBuffer contentLabels, StringBuffer contents) {
		return true;
	}

	/**
	 * End the document; insert code here to do post-processing of a compound document, like dependent collections.
	 * @param doc
	 */
	public void endDocument(SolrInputDocument doc) {
	}

	/**
	 * Get the document title from a search results document.
	 * @param doc
	 * @return
	 */
	public String getDocumentTitle(SolrDocument doc) {
		// The title is cast to String, so a non-String title throws ClassCastException. A missing
		// title returns null.
		return (String)doc.getFieldValue( TITLE_FIELD );
	}
	
	protected void appendLabel(StringBuffer buffer, String value){
		// A separator goes only between entries, never before the first. Appending "A" then "B"
		// gives "A", the LABEL separator, then "B".
		if( buffer.length() <= 0 ){
			buffer.append(value);
		}else{
			buffer.append( VSMIndexContentSeparator.LABEL.getSeparator() );
			buffer.append(value);
		}		
	}
	
	protected void appendContent(StringBuffer buffer, String value){
		if( buffer.length() <= 0 ){
			buffer.append(value);
		}else{
			buffer.append( VSMIndexContentSeparator.VALUE.getSeparator() );
			buffer.append(value);
		}	
	}	
	
	protected void appendLabelAndContent(StringBuffer labelBuffer, StringBuffer contentBuffer, String label, String value){
		// When the value is empty the label is skipped as well. This keeps the labels and contents
		// buffers holding the same number of entries, in matching order.
		if( StringUtil.isEmptyString(value) )
			return;
		
		// Labels
		if( labelBuffer.length() <= 0 ){
			labelBuffer.append(label);
		}else{
			labelBuffer.append( VSMIndexContentSeparator.LABEL.getSeparator() );
			labelBuffer.append(label);
		}
		
		// Values
		if( contentBuffer.length() <= 0 ){
			contentBuffer.append(value);
		}else{
			contentBuffer.append( VSMIndexContentSeparator.VALUE.getSeparator() );
			contentBuffer.append(value);
		}
	}
	
	/**
	 * Adds the field to the current document unless the value is null or an empty string.
	 */
	protected void append(String fieldName, Object value){
		// Only null values and empty Strings are dropped. _doc must be set before this is called.
		if( value != null ){
			if( value instanceof String &&  StringUtil.isEmptyString(value.toString()) ){
				return;
			}
			
			_doc.addField(fieldName, value);
		}
	}
	
	/**
	 * Converts an underscore-separated column name to camel case.
	 * @param columnName
	 * @return
	 */
	protected String getBoostAttributeFromColumnName(String columnName) {	
		// Each character after an underscore is upper-cased, every other character is lower-cased,
		// and underscores are dropped. Example: "VENDOR_LEGAL_NAME" becomes "vendorLegalName".
		columnName = columnName.trim();
		
		int length = columnName.length();
		ArrayList<Integer> underscoreIndex = new ArrayList<Integer>();
		for(int i=0; i<length; i++)
		{
			char c = columnName.charAt(i);
			if(c == '_')
			{
				underscoreIndex.add( i + 1 );
			}	
		}

		StringBuffer boost = new StringBuffer();		
		char c;
		for(int i=0; i<length; i++)
		{
			c = columnName.charAt(i);
			
			// Skip the '_'
			if(c != '_')
			{
				if( underscoreIndex.contains(i) )
				{
					c = Character.toUpperCase(c);
				}
				else
				{
					c = Character.toLowerCase(c);
				}
				boost.append(c);
			}
		}
		
		return boost.toString();
	}
	
	
	/**
	 * Returns the indexable field name for the attribute.
	 * @param attribute
	 * @return
	 */
	protected String getFieldName(Attribute attribute){
		// The suffix is chosen from the attribute's Java type, for example "amount" of type Double
		// becomes "amount_d". A String named legalName gets "_commonName" instead of "_t". Types
		// not listed get no suffix.
		StringBuffer fieldName = new StringBuffer( attribute.getName() );
		Class attributeTypeClass = attribute.getType().getJavaClass();
		if( attributeTypeClass.equals( String.class ) ){
			
			// Set TextField type for all String fields
			if( attribute.getName().equals("legalName")){
				fieldName.append( "_commonName" ); 
			}else{
				fieldName.append( "_t" ); 
			}
			
		} else if ( attributeTypeClass.equals( Long.class ) ) {
			fieldName.append( "_l" );
		} else if ( attributeTypeClass.equals( Float.class ) ) {
			fieldName.append( "_f" );
		} else if ( attributeTypeClass.equals( Integer.class ) ) {
			fieldName.append( "_i" );
		} else if ( attributeTypeClass.equals( Double.class ) ) {
			fieldName.append( "_d" );
		} else if( attributeTypeClass.equals( Date.class ) ){
			fieldName.append( "_dt" );
		} else if( attributeTypeClass.equals( Boolean.class ) ){
			fieldName.append( "_b" );
		}		
		
		return fieldName.toString();
	}	
	
	/**
	 * Returns the indexable field name for the value's type.
	 * @param name
	 * @param value
	 * @return
	 */
	protected String getFieldName(String name, Object value){
		StringBuffer fieldName = new StringBuffer( name );
		// value must not be null. Classes are matched exactly, so subclasses, such as subclasses
		// of Date, get no suffix.
		Class valueClass = value.getClass();
		if( valueClass.equals( String.class ) ){
			if( name.equals("legalName") ){
				fieldName.append( "_commonName" );
			}else{
				fieldName.append( "_t" );
			}
		} else if ( valueClass.equals( Long.class ) || valueClass.equals( long.class ) ) {
			fieldName.append( "_l" );
		} else if ( valueClass.equals( Float.class )|| valueClass.equals( float.class ) ) {
			fieldName.append( "_f" );
		} else if ( valueClass.equals( Integer.class )|| valueClass.equals( int.class ) ) {
			fieldName.append( "_i" );
		} else if ( valueClass.equals( Double.class )|| valueClass.equals( double.class ) ) {
			fieldName.append( "_d" );
		} else if( valueClass.equals( Date.class ) ){
			fieldName.append( "_dt" );
		} else if( valueClass.equals( Boolean.class )|| valueClass.equals( boolean.class ) ){
			fieldName.append( "_b" );
		}		
		
		return fieldName.toString();
	}		
	
	public int getPercentComplete(){
		return _percentComplete;
	}	
	
	public void setPercentComplete(int percentComplete){
		_percentComplete = percentComplete;
	}
	
	public int getTotalRows()
	{
		return _totalRows;
	}
	
	public void setTotalRows(int totalRows)
	{
		_totalRows = totalRows;
	}
	
	/**
	 * Replaces each label with the translated form label of its attribute, where one is found.
	 * @param bod
	 * @param labels
	 * @return
	 */
	protected String getAttributeTranslatedLabels(BusinessObjectDefinition<? extends Persistent> bod, String labels) {	
		// String.split treats the LABEL separator as a regular expression.
		String[] splitLabel = labels.split( VSMIndexContentSeparator.LABEL.getSeparator() );
		Attribute attribute = null;
		for(String label : splitLabel){
			try{
				String mappedLabel = null;
				// A mapped label replaces the trimmed label for both the attribute lookup and the
				// replacement. A label whose attribute is not found keeps its text.
				if( getLabelMap() != null )	mappedLabel = getLabelMap().get( label.trim() );
				if( mappedLabel != null ) label = mappedLabel;
				attribute = bod.getAttribute( getAttribute( label ) );
				String translation = attribute.getFormLabel().getTranslatedText();
				if( translation != null ){
					// String.replace changes every occurrence of this text anywhere in labels, not
					// only this entry.
					labels = labels.replace(label, translation);
				}
			}catch(RMRuntimeException e){
				s_log.debug("Ignoring...search content label not found.");
			}
		}
		return labels;
	}
	
	/**
	 * Adds the lower-cased names of attributes that are not allowed.
	 * @param bod
	 * @param filteredAttributes
	 * @return
	 */
	protected ArrayList<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod, ArrayList<String> filteredAttributes){
		// Appends to the list passed in and returns that same list. Names are lower-cased.
		for(Attribute attribute : bod.getAttributes()){
			if( !attribute.isAllowed() ){
				filteredAttributes.add( attribute.getName().toLowerCase() );
			}
		}
		return filteredAttributes;
	}
	
	/**
	 * Converts a label to an attribute name: first letter lower-cased, spaces removed.
	 */
	protected String getAttribute(String label) {	
		// Lower-cases only the first character and removes Unicode space characters after it; the
		// rest keeps its case. Example: "Legal Name" becomes "legalName".
		label = label.trim();
		
		int length = label.length();
		StringBuffer attribute = new StringBuffer();		
		
		char c;
		for(int i=0; i<length; i++)
		{
			c = label.charAt(i);
	
			if( (i == 0) )
			{
				c = Character.toLowerCase(c);
				attribute.append(c);
			}
			else if( !Character.isSpaceChar(c) ){
				attribute.append(c);
			}
			
		}
		
		return attribute.toString();
	}
	
	public void setRecoverIndex(boolean recoverIndex) {
		_recoverIndex = recoverIndex;
	}

	public boolean isRecoverIndex() {
		return _recoverIndex;
	}

	/**
	 * Return custom Entity attribute label map entries.  Override as desired.
	 * @return
	 */
	public Map<String, String> getLabelMap() {
		// Returns a new empty map on every call, so changes made to it are not kept.
		return new HashMap<String, String>();
	}
}
