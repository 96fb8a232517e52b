/*
 * Defines the required text-area property holding comma-separated search stop words, shown with
 * the index builder settings. Saving passes the raw value to the stop-word updater before the
 * inherited save stores it. getChangeWarning compares the old and new values as sets of trimmed
 * words, built through getList, to decide whether to ask for reindexing.
 */
package com.jalvolio.config.property.mdm;

import com.ibm.melnenix.ssm.indexserver.SolrSearchStopWordsUpdator;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * <b>SearchStopWordsProperty</b> holds the comma separated list of
 * stop words used by the search indexes.
 */
public class SearchStopWordsProperty extends PropertyDefinition 
{	
	private static final Logger s_log = Logger.getLogger(SearchStopWordsProperty.class.getName());
	/**
	 * Default value; the spaces after the commas make no difference to the comparison because
	 * getList trims each word.
	 */
	private static final String SEARCH_STOP_WORDS = "an, are, be, but, by, for, if, in, into, is, it, no, not, of, on, such, that, the, their, then, there, these, they, this, to, was, will, with";
	
	public SearchStopWordsProperty()
	{
		super("LOTS.mdm.SEARCH_STOP_WORDS", SEARCH_STOP_WORDS);
		setCategory(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
		setGroup(MessageVSM.VSM_INDEX_BUILDER);
		setLabel(MessageVSM.SEARCH_STOP_WORDS);
		setDescription(MessageVSM.SEARCH_STOP_WORDS_DESC);
		setControlType(ControlType.TEXT_AREA);
		setRequired(true);
	}
	
	/**
	 * The updater is built from the value before the inherited save runs, so it has already run if
	 * that save later fails.
	 */
	@Override
	protected String saveOrUpdate(String propName, String descr, Object value) throws RMException
	{
		// Update the stopwords for the solr indexes
		new SolrSearchStopWordsUpdator(value.toString());
		
		return super.saveOrUpdate(propName, descr, value);
	}
	
    public Message getChangeWarning(Object oldValue, Object newValue) {
    	
    	Message msg = null;
    	List<String> oldList = new ArrayList<String>();
    	List<String> newList = new ArrayList<String>();
    	if (oldValue != null) {
    		s_log.debug("oldValue: " + oldValue.toString());
    		oldList = getList(oldValue);
    	}
    	if (newValue != null) {
    		s_log.debug("newValue: " + newValue.toString());
    		newList = getList(newValue);
    	}
    	// Sets make order, duplicates and spacing irrelevant: "the, a" against "a,the" gives equal
    	// sets and no warning, while adding a word gives the warning. A null value counts as an
    	// empty list.
    	boolean same = new HashSet<String>(oldList).equals(new HashSet<String>(newList));
    	
    	if(!same)
    	{
    		msg = MessageVSM.PROPERTY_LABEL_REQUIRES_SEARCH_INDEXING_TO_TAKE_EFFECT.args(getLabel());
        	return msg;
    		
    	}
    	
 		return null;
 	}
    
    private List<String> getList(Object value) {
    	List<String> valueList = new ArrayList<String>();
    	// Case is kept here, so "The" and "the" count as different words.
    	String valueString = value.toString().trim();
    	String[] valueArray = valueString.split(",");
    	for (String val : valueArray) {
    		valueList.add(val.trim());
    	}
    	
    	return valueList;
    }
}
