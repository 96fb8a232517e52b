package com.ibm.melnenix.ssm.indexserver.mdm;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

/**
 * Builds the Solr document for a category; documents carry the type "category".
 */
public class CategoryIndexBuilder extends HierarchyIndexBuilder<Category> {

    /**
     * The "type" we save in the Solr document.
     */
    public static final String TYPE = "category";

    /**
     * Create a new instance
     */
    public CategoryIndexBuilder() {
        super (Category.DEFINITION);
    }

    @Override
    public String getType () {
        return TYPE;
    }

    /**
     * Prepare the Solr document for the Category object.
     * @param category Category to be added, deleted, or updated from the index.
     */
    @Override
    public SolrInputDocument prepareDocument (Category category) {

        // Create a new Solr document to hold the information.

        _doc = new SolrInputDocument();

        // Store the type (this is the one we use when searching)

        append ("type", TYPE);
        // The id is prefixed with the type, e.g. category id 7 gives "category_7".
        append ("id", "category" +"_" + category.getId());

        // Store the title

        append ("title", category.getName());

        // Store the name fields for the equals query

        append ("name", category.getName());

        // Now store the content data (the stuff we look for and highlight).
        StringBuffer contents = new StringBuffer();
        StringBuffer labels = new StringBuffer();
        // The label and content entries follow the call order: names, code, descriptions, parent,
        // then data source.
        appendLabelAndContent(labels, contents,Category.NAME.getName(), category.getName());
        // Each enabled language suffix adds both a separate nameLangN field and a label and
        // content entry; disabled languages add neither.
        if (languageSuffixes.contains("Lang1")) {
            append ("nameLang1", category.getNameLang1());
            appendLabelAndContent(labels, contents, Category.NAME_LANG1.getName(), category.getNameLang1());    
        }
        if (languageSuffixes.contains("Lang2")) {
            append ("nameLang2", category.getNameLang2());
            appendLabelAndContent(labels, contents, Category.NAME_LANG2.getName(), category.getNameLang2());    
        }        
        if (languageSuffixes.contains("Lang3")) {
            append ("nameLang3", category.getNameLang3());
            appendLabelAndContent(labels, contents, Category.NAME_LANG3.getName(), category.getNameLang3());    
        }        
        if (languageSuffixes.contains("Lang4")) {
            append ("nameLang4", category.getNameLang4());
            appendLabelAndContent(labels, contents, Category.NAME_LANG4.getName(), category.getNameLang4());    
        }        
        appendLabelAndContent(labels, contents, Category.CODE.getName(), category.getCode());

        appendLabelAndContent(labels, contents, Category.DESCRIPTION.getName(), category.getDescription());
        // Language descriptions follow the same suffix checks but get no separate field.
        if (languageSuffixes.contains("Lang1")) {
            appendLabelAndContent(labels, contents, Category.DESCRIPTION_LANG1.getName(), category.getDescriptionLang1());    
        }        
        if (languageSuffixes.contains("Lang2")) {
            appendLabelAndContent(labels, contents, Category.DESCRIPTION_LANG2.getName(), category.getDescriptionLang2());    
        }
        if (languageSuffixes.contains("Lang3")) {
            appendLabelAndContent(labels, contents, Category.DESCRIPTION_LANG3.getName(), category.getDescriptionLang3());    
        }
        if (languageSuffixes.contains("Lang4")) {
            appendLabelAndContent(labels, contents, Category.DESCRIPTION_LANG4.getName(), category.getDescriptionLang4());    
        }
        
        // Parent and data source are optional; only their names are indexed.
        if (category.getParent()!= null)
            appendLabelAndContent(labels, contents, Category.PARENT.getName(), category.getParent().getName());        
        
        if (category.getDataSource() != null) 
            appendLabelAndContent(labels, contents, Category.DATA_SOURCE.getName(), category.getDataSource().getName());            
        
        append("labels", labels.toString());
        append("contents", contents.toString());
       
        // The dataSource field is always set; a category without a data source gets "Manually
        // Entered".
        append("dataSource", category.getDataSource() != null ? category.getDataSource().getName() : "Manually Entered");

        return _doc;
    }


    /**
     * @param unTranslatedLabels - labels which must be translated
     * @return  translated comma separated string of the labels.
     */
    @Override
    public String getTranslatedLabels(String unTranslatedLabels){
        // Language labels are prepared before the attribute translation runs on them.
        String labels = prepareLanguageLabels(unTranslatedLabels);

        labels = getAttributeTranslatedLabels(Category.DEFINITION, labels);
        return labels;
    }

    @Override
    public List<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod){
        // The bod argument is ignored; only the Category definition is used.
        ArrayList<String> filteredAttributes = new ArrayList<String>();        
        
        filteredAttributes = getFilteredAttributes(Category.DEFINITION, filteredAttributes);
        return filteredAttributes;
    }
}
