package com.jalvolio.app.mdm.search;

import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Contact;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.LocalSearchResults;
import com.jalvolio.search.SearchCount;
import com.jalvolio.search.SearchField;
import com.jalvolio.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.document.Document;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;

/**
 * 
 * Local search results with VSM-specific titles and content descriptions.
 * 
 */
public class VSMLocalSearchResults extends LocalSearchResults {
    private static final Logger s_log = Logger.getLogger(VSMLocalSearchResults.class.getName());

    /**
     * Lookup from raw index labels to the label text used for the attribute lookup. Several keys
     * share one value, for example all three "Code" labels. It is filled only in the static block
     * below and only read afterwards.
     */
    private static Map<String, String> _labelMap = new HashMap<String, String>();
    
    // Static block containing the mappings of some labels to business object attributes.  
    static {
        _labelMap.put("Primary Region Code", 			"Code");
        _labelMap.put("Primary NAICS Code", 			"Code");
        _labelMap.put("Primary SIC Code", 				"Code");
        _labelMap.put("Primary Region Description",		"Description");
        _labelMap.put("Primary NAICS Description", 		"Description");
        _labelMap.put("Primary SIC Description", 		"Description");
        _labelMap.put("Number Type", 					"Type");
        _labelMap.put("Address Type", 					"Type");
        _labelMap.put("Phone Number", 					"Number");
    }
    
    
    /**
     * Default constructor.
     */
    public VSMLocalSearchResults() {

    }
    
    public VSMLocalSearchResults(Query query, Analyzer analyzer, List<SearchCount> searchCounts, Searcher searcher, TopScoreDocCollector collector,
            int startIndex, int endIndex) throws IOException {
        super(query, analyzer, searchCounts, searcher, collector, startIndex, endIndex);
    }

    /* (non-Javadoc)
     * @see com.jalvolio.search.LocalSearchResults#prepareTitle(org.apache.lucene.document.Document, com.jalvolio.metadata.BusinessObjectDefinition, java.lang.String)
     */
    @Override
    protected String prepareTitle(Document doc, BusinessObjectDefinition<? extends Persistent> bod, String title) {
        // Category and region titles come from the per-language name fields. Every other type uses
        // the stored TITLE field and ignores the incoming title.
        final String typeName = doc.get(SearchField.TYPE.getName());
        // For a category or region, the title is taken from the name field in the user's language.
        if (typeName.equals(VSMSearchField.CATEGORY.getName()) || typeName.equals(VSMSearchField.REGION.getName())) {
	        
	        // Determine the user's language.
	        HierarchyTranslationManager.HierarchyTraslationLanguage userLang = HierarchyTranslationManager.getInstance().getUserLanguage();
	        // Only the suffixes "Lang1" to "Lang4" pick a numbered field. Any other suffix falls
	        // back to NAME_LANG. If the chosen field is absent from the document, the incoming
	        // title is kept.
	        String langSuffix = userLang.getLanguageSuffix();
	        String lang = new String();
	        // Set the new title.
	        if (langSuffix.equals("Lang1")) {
	        	lang = doc.get(VSMLanguageField.NAME_LANG_1.getName());
	        	if (lang != null)
	        		title = new String(lang);
	        } else if (langSuffix.equals("Lang2")) {
	        	lang = doc.get(VSMLanguageField.NAME_LANG_2.getName());
	        	if (lang != null)
	        		title = new String(lang);
	        } else if (langSuffix.equals("Lang3")) {
	        	lang = doc.get(VSMLanguageField.NAME_LANG_3.getName());
	        	if (lang != null)
	        		title = new String(lang);
	        } else if (langSuffix.equals("Lang4")) {
	        	lang = doc.get(VSMLanguageField.NAME_LANG_4.getName());
	        	if (lang != null)
	        		title = new String(lang);
	        } else {
	        	lang = doc.get(VSMLanguageField.NAME_LANG.getName());
	        	if (lang != null)
	        		title = new String(lang);
	        }
        } else {
        	// This is not a category or a region.  Just get the normal title.
        	title = new String(doc.get(SearchField.TITLE.getName()));
        }
        // The chosen title is still passed through the base class before it is returned.
        return super.prepareTitle(doc, bod, title);
    }

    /**
     * Builds "label: value, label: value" by pairing the LABELS field with the highlighted
     * contents, index by index. Returns "" when there are no labels, or when the label and value
     * counts differ before or after translation.
     */
    protected String prepareContentDescription(Analyzer analyzer, Highlighter highlighter, Document doc, BusinessObjectDefinition<? extends Persistent> bod) throws IOException {
        String contents = doc.get(SearchField.CONTENTS.getName());
        // If highlighting throws InvalidTokenOffsetsException, the plain contents are used as the
        // description.
        String description = contents;
        try {
            // Highlight the matching fragments of the contents.
            TokenStream tokenStream = analyzer.tokenStream(SearchField.CONTENTS.getName(), new StringReader(contents));
            // Joins up to 30 best fragments with "...". The value separators must still be present
            // in the result, or the count check below returns "".
            description = highlighter.getBestFragments(tokenStream, contents, 30, "...");
        } catch (InvalidTokenOffsetsException e) {
            s_log.error(e);
        }
        // Get and split the list of labels  
        String labels = doc.get(VSMSearchField.LABELS.getName());
        // No labels means no content description, even when the contents matched.
        if (StringUtil.isEmptyString(labels))
            return "";
        
        // Counts are compared on the raw index labels, before prepareLabels rewrites them.
        final String[] labelSplit = labels.split(VSMIndexContentSeparator.LABEL.getSeparator());
        String[] descSplit = description.split(VSMIndexContentSeparator.VALUE.getSeparator());
        String contentDescription = new String();
        // Special case:  Assume that if the number of labels does not equal the description array, then
        // we don't want a content description.
        if (labelSplit.length != descSplit.length)
        	return "";
        
        // The translated string is split again. Its entries are expected to stay at the same index
        // as descSplit. A translation that adds or removes a separator changes the count, and the
        // check below then yields "".
        labels = prepareLabels(doc, labels);
        String[] resplitLabels = labels.split(VSMIndexContentSeparator.LABEL.getSeparator());
        
        // Special case:  Categories and regions require certain labels and descriptions to be removed when
        // the object does not contain information in those languages.
        final String typeName = doc.get(SearchField.TYPE.getName());
        // Labels marked "NOLANG" are languages with no known name. Each one is dropped together
        // with the value at the same index, so label i and value i still form a pair after
        // compaction.
        if (typeName.equals(VSMSearchField.CATEGORY.getName()) || typeName.equals(VSMSearchField.REGION.getName())) {
        	for (int i = 0; i < resplitLabels.length; i++) {
        		// Uses contains, so any label holding "NOLANG" anywhere is dropped.
        		if (resplitLabels[i].contains("NOLANG")) {
        			resplitLabels[i] = null;
        			descSplit[i] = null;
        		}
        	}
        	// Remove any null labels.
        	List<String> labelsList = new ArrayList<String>();
        	for (String split : resplitLabels) {
        		if (split != null)
        			labelsList.add(split);
        	}  		
        	String[] finalLabelsArray = labelsList.toArray(new String[labelsList.size()]);
        	resplitLabels = finalLabelsArray;
        	// Remove any null descriptions.
        	List<String> descList = new ArrayList<String>();
        	for (String split : descSplit) {
        		if (split != null)
        			descList.add(split);
        	}
        	String[] descArray = descList.toArray(new String[descList.size()]);
        	descSplit = descArray;
        }
        
        // On a count mismatch contentDescription stays empty. Example: labels [Code, Description]
        // and values [A1, Widgets] give "Code: A1, Description: Widgets".
        if (resplitLabels.length == descSplit.length) {
        	StringBuffer descBuffer = new StringBuffer();
        	for (int i = 0; i < descSplit.length; i++) {
        		descBuffer.append(resplitLabels[i] + ": " + descSplit[i]);
        		if (i != descSplit.length - 1)
        			descBuffer.append(", ");
        	}
        	contentDescription = descBuffer.toString();
        }        
        
        return contentDescription;
    }

    /**
     * Change the unreadable labels generated from the index creation process to more meaningful ones.
     *
     * @param doc
     * @param labels
     * @return
     */
    private String prepareLabels(final Document doc, String labels) {
        // Get the attributes for the Business Object Definition and check if any of them match the labels displayed.  If so,
        // replace the labels with those found in the Business Object Definition.
        final String typeName = doc.get(SearchField.TYPE.getName());
        // Types not listed here keep their raw labels.
        if (typeName.equals(VSMSearchField.ADDRESS.getName())) {
            labels = prepareAddressLabels(labels);
        } else if (typeName.equals(VSMSearchField.CATEGORY.getName())) {
            labels = prepareCategoryLabels(labels);
        } else if (typeName.equals(VSMSearchField.REGION.getName())) {
            labels = prepareRegionLabels(labels);
        } else if (typeName.equals(VSMSearchField.SUPPLIER.getName())) {
            labels = prepareSupplierLabels(labels);
        } else if (typeName.equals(VSMSearchField.SUPPLIER_CONTACT.getName())) {
            labels = prepareSupplierContactLabels(labels);
        } else if (typeName.equals(VSMSearchField.SUPPLIER_PHONE_NUMBER.getName())) {
            labels = prepareSupplierPhoneNumberLabels(labels);
        }
        return labels;
    }

    /**
     * Prepare the labels for a supplier address.
     *
     * @param labels
     * @return 
     */
    private String prepareAddressLabels(String labels) {
        // Order matters. Each pass rewrites the whole string, so later passes see already
        // translated text. When two definitions share an attribute for the same label, the earlier
        // one in this list supplies the translation.
        labels = getAttributeTranslatedLabels(Address.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(Supplier.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(IndustryCode.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(SupplierPhoneNumber.DEFINITION, labels);
        return labels;
    }

    /**
     * Prepare the labels for a supplier contact.
     *
     * @param labels
     * @return
     */
    private String prepareSupplierContactLabels(String labels) {
        labels = getAttributeTranslatedLabels(ApplicationUser.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(Address.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(Contact.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(Supplier.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(IndustryCode.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(SupplierPhoneNumber.DEFINITION, labels);
        return labels;
    }

    /**
     * Prepare the labels for a supplier phone number.
     *
     * @param labels
     * @return
     */
    private String prepareSupplierPhoneNumberLabels(String labels) {
        labels = getAttributeTranslatedLabels(Address.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(Contact.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(Supplier.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(IndustryCode.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(SupplierPhoneNumber.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(ApplicationUser.DEFINITION, labels);
        return labels;
    }

    /**
     * Prepare the labels for a supplier.
     *
     * @param labels
     * @return
     */
    private String prepareSupplierLabels(String labels) {
        labels = getAttributeTranslatedLabels(Address.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(Contact.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(SupplierPhoneNumber.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(Supplier.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(IndustryCode.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(ApplicationUser.DEFINITION, labels);
        return labels;
    }
    
    /**
     * Prepare the labels for a category.
     *
     * @param labels
     * @return
     */
    private String prepareCategoryLabels(String labels) {
        // Language placeholders are renamed first, so the category pass sees language names or
        // "NOLANG" instead of "Lang 1" to "Lang 4".
        labels = prepareLanguageLabels(labels);
        labels = getAttributeTranslatedLabels(Category.DEFINITION, labels);
        return labels;
    }
    
    /**
     * Prepare the labels for a region.
     *
     * @param labels
     * @return
     */
    private String prepareRegionLabels(String labels) {
        labels = prepareLanguageLabels(labels);
        labels = getAttributeTranslatedLabels(Region.DEFINITION, labels);
        return labels;
    }
    
    /**
     * Change the names of the language labels.
     *
     * @param labels
     * @return
     */
    private String prepareLanguageLabels(String labels) {
        
        // Get a list of the languages.  The user's language should be first.
        List<HierarchyTranslationManager.HierarchyTraslationLanguage> langs = new ArrayList<HierarchyTranslationManager.HierarchyTraslationLanguage>();
        HierarchyTranslationManager.HierarchyTraslationLanguage userLang = HierarchyTranslationManager.getInstance().getUserLanguage();
        // Get any other languages for which translation mappings exist.
        List<HierarchyTranslationManager.HierarchyTraslationLanguage> transLangs = HierarchyTranslationManager.getInstance().getTranslationLanguages();
        // The user's language is added first, so it wins when getLanguageName finds more than one
        // entry with the same suffix.
        langs.add(userLang);
        langs.addAll(transLangs);
        // Convert the lang list to an array.
        HierarchyTranslationManager.HierarchyTraslationLanguage[] langArray = 
        	langs.toArray(new HierarchyTranslationManager.HierarchyTraslationLanguage[langs.size()]);
        
        // The label text uses a space ("Lang 1") while the suffix does not ("Lang1"). Every
        // occurrence is replaced. A missing name becomes "NOLANG", which prepareContentDescription
        // later removes.
        if (labels.contains("Lang 1")) {
        	String langName = getLanguageName(langArray, "Lang1");
        	if (langName != null)
        		labels = labels.replace("Lang 1", langName);
        	else
        		labels = labels.replace("Lang 1", "NOLANG");
        }
        if (labels.contains("Lang 2")) {
        	String langName = getLanguageName(langArray, "Lang2");
        	if (langName != null)
        		labels = labels.replace("Lang 2", langName);
        	else
        		labels = labels.replace("Lang 2", "NOLANG");
        }
        if (labels.contains("Lang 3")) {
        	String langName = getLanguageName(langArray, "Lang3");
        	if (langName != null)
        		labels = labels.replace("Lang 3", langName);
        	else
        		labels = labels.replace("Lang 3", "NOLANG");
        }
        if (labels.contains("Lang 4")) {
        	String langName = getLanguageName(langArray, "Lang4");
        	if (langName != null)
        		labels = labels.replace("Lang 4", langName);
        	else
        		labels = labels.replace("Lang 4", "NOLANG");
        }
        
        return labels;
    }
    
    /**
     * Given a language string like "Lang1", return the name of that language.
     *
     * @param langArray
     * @param lang
     * @return
     */
    private String getLanguageName(HierarchyTranslationManager.HierarchyTraslationLanguage[] langArray, String lang) {
    	// Returns null when no language has the suffix. The first match wins.
    	String langName = null;
    	for (HierarchyTranslationManager.HierarchyTraslationLanguage hl : langArray) {
    		if (lang.equals(hl.getLanguageSuffix())) {
    			langName = hl.getName();
    			break;
    		}
    	}
    	return langName;
    }
    
    /**
     * Replaces labels that match attributes of the given definition with their translated form labels.
     *
     * @param bod
     * @param labels
     * @return
     */
    private String getAttributeTranslatedLabels(final BusinessObjectDefinition<? extends Persistent> bod, String labels) {
        // Each split label is optionally remapped through _labelMap, then camel-cased and looked
        // up on bod. Example: "Primary NAICS Code" becomes "Code", which is looked up as "code".
        final String[] splitLabel = labels.split(VSMIndexContentSeparator.LABEL.getSeparator());
        Attribute attribute = null;
        for (String label : splitLabel) {
            try {
            	// Check to see if we need to translate the label.
            	String mappedLabel = _labelMap.get(label.trim());
            	if (mappedLabel != null)
            		label = mappedLabel;
                // Look up the attribute whose name is the label in camel case.
                attribute = bod.getAttribute(getAttribute(label));
                final String translation = attribute.getFormLabel().getTranslatedText();
                // replace acts on every occurrence in the whole string. A mapped label such as
                // "Code" is therefore translated inside every label that contains that word. A
                // null translation leaves the text unchanged.
                if (translation != null)
                    labels = labels.replace(label, translation);
            } catch (RMRuntimeException e) {
                // We don't want to do anything and just log this at debug.
                s_log.debug("Ignoring...search content label not found.");
            }
        }
        return labels;
    }

    /**
     * Converts a label such as "Phone Number" to an attribute name such as "phoneNumber".
     *
     * @param label
     * @return
     */
    private String getAttribute(String label) {
        // Only the first character is lowercased and every other character keeps its case. "Phone
        // Number" gives "phoneNumber"; "Primary NAICS Code" gives "primaryNAICSCode". isSpaceChar
        // does not match tabs, so tabs are kept.
        label = label.trim();
        final int length = label.length();
        StringBuffer attribute = new StringBuffer();
        for (int i = 0; i < length; i++) {
            char c = label.charAt(i);
            if (i == 0) {
                c = Character.toLowerCase(c);
            } else if (Character.isSpaceChar(c)) {
                // Attributes have no spaces.  Skip.
                continue;
            }
            attribute.append(c);
        }
        return attribute.toString();
    }

}
