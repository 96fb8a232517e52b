/*
 * Builds the Solr search document for a region: type and id, title and name, translated names for
 * configured suffixes, and labels and contents text covering names, code, descriptions, parent and
 * data source. It turns stored label text back into readable form by resolving language tokens
 * first and attribute names second. It reports filtered attributes from the region definition.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

public class RegionIndexBuilder extends HierarchyIndexBuilder<Region> {
	
	public static final String TYPE = "region";

	public RegionIndexBuilder() {
		super(com.jalvolio.model.Region.DEFINITION);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	/**
	 * Create the document for this region
 	 */	
	 @Override
	 public SolrInputDocument prepareDocument(final Region region) {
		// A new document replaces the previous one on every call and is the one returned at the
		// end.
		_doc = new SolrInputDocument();
		append("type", TYPE);
		// The id is prefixed with the type, so region 42 gets region_42.
		append("id", TYPE + '_' + region.getId());
		append("title", region.getName());
		append("name", region.getName());
		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();
		appendLabelAndContent(labels, contents, Region.NAME.getName(), region.getName());
		// Each language column is indexed only when its suffix is configured, the same rule
		// appendDocumentContent applies.
		if(languageSuffixes.contains("Lang1")) {
			append("nameLang1", region.getNameLang1());
			appendLabelAndContent(labels, contents, Region.NAME_LANG1.getName(), region.getNameLang1());
		}
		if(languageSuffixes.contains("Lang2")) {
			append("nameLang2", region.getNameLang2());
			appendLabelAndContent(labels, contents, Region.NAME_LANG2.getName(), region.getNameLang2());
		}
		if(languageSuffixes.contains("Lang3")) {
			append("nameLang3", region.getNameLang3());
			appendLabelAndContent(labels, contents, Region.NAME_LANG3.getName(), region.getNameLang3());
		}
		if(languageSuffixes.contains("Lang4")) {
			append("nameLang4", region.getNameLang4());
			appendLabelAndContent(labels, contents, Region.NAME_LANG4.getName(), region.getNameLang4());
		}
		appendLabelAndContent(labels, contents, com.jalvolio.model.Region.CODE.getName(), region.getCode());		
		appendLabelAndContent(labels, contents, Region.DESCRIPTION.getName(), region.getDescription());
		
		if(languageSuffixes.contains("Lang1")) {
			appendLabelAndContent(labels, contents, Region.DESCRIPTION_LANG1.getName(), region.getDescriptionLang1());
		}
		if(languageSuffixes.contains("Lang2")) {
			appendLabelAndContent(labels, contents, Region.DESCRIPTION_LANG2.getName(), region.getDescriptionLang2());
		}
		if(languageSuffixes.contains("Lang3")) {
			appendLabelAndContent(labels, contents, Region.DESCRIPTION_LANG3.getName(), region.getDescriptionLang3());
		}
		if(languageSuffixes.contains("Lang4")) {
			appendLabelAndContent(labels, contents, Region.DESCRIPTION_LANG4.getName(), region.getDescriptionLang4());
		}
		// The parent and the data source are dereferenced for their names only when present.
		if (region.getParent() != null) {
			appendLabelAndContent(labels, contents, com.jalvolio.model.Region.PARENT.getName(), region.getParent().getName());
		}

		if (region.getDataSource() != null) {
			appendLabelAndContent(labels, contents, com.jalvolio.model.Region.DATA_SOURCE.getName(), region.getDataSource().getName());
		}
		append("labels", labels.toString());		
		append("contents",contents.toString());		
		// This is the same Manually Entered default that the base class gives a missing data
		// source.
		append("dataSource", region.getDataSource() != null ? region.getDataSource().getName() : "Manually Entered");
		return _doc;
	}

	@Override
	public String getTranslatedLabels(final String unTranslatedLabels) {
		// Language tokens are replaced before attribute translation, so the attribute step works
		// on the rewritten text.
		String labels = prepareLanguageLabels(unTranslatedLabels);
		labels = getAttributeTranslatedLabels(com.jalvolio.model.Region.DEFINITION, labels);
		return labels;
	}
	
	@Override
	public List<String> getFilteredAttributes(final BusinessObjectDefinition<? extends Persistent> bod) {
		ArrayList<String> filteredAttributes = new ArrayList<String>();
		filteredAttributes = getFilteredAttributes(com.jalvolio.model.Region.DEFINITION, filteredAttributes);
		return filteredAttributes;
	}

}
