/*
 * Turns one Program into a Solr input document with type, id and title fields, plus a labels
 * string and a contents string built from its name, description, type and status. Unlike the other
 * builders here, it indexes no linked object, so translation and attribute filtering use only the
 * Program definition.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.pm.Program;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

/**
 * To create new document and append the attribute values to document object for
 * Program document
 * 
 */
public class ProgramIndexBuilder extends AbstractSearchIndexBuilder<Program> {
	/**
	 * Value of the type field and prefix of the id, so a program with id 7 gets "program_7".
	 */
	public static final String TYPE = "program";

	public ProgramIndexBuilder() {
		super(Program.DEFINITION);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public SolrInputDocument prepareDocument(Program mo) {

		// A new document is created at each call, so values from the previously indexed program do
		// not remain.
		_doc = new SolrInputDocument();
		append("type", TYPE);
		append("id", TYPE + "_" + mo.getId());
		append("title", mo.getName());
		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();

		// The name is indexed twice: once as the title field and again here among the labelled
		// contents.
		appendLabelAndContent(labels, contents, Program.NAME.getName(),
				mo.getName());
		appendLabelAndContent(labels, contents, Program.DESCRIPTION.getName(),
				mo.getDescription());
		appendLabelAndContent(labels, contents, Program.TYPE.getName(),
				mo.getType());
		appendLabelAndContent(labels, contents, Program.STATUS.getName(),
				mo.getStatus());

		append("labels", labels.toString());
		append("contents", contents.toString());
		return _doc;
	}

	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {
		// Only the Program definition is consulted, which matches the attributes indexed above.
		String labels = getAttributeTranslatedLabels(Program.DEFINITION,
				unTranslatedLabels);
		return labels;

	}

	@Override
	public List<String> getFilteredAttributes(
			BusinessObjectDefinition<? extends Persistent> bod) {
		ArrayList<String> filteredAttributes = new ArrayList<String>();
		filteredAttributes = getFilteredAttributes(Program.DEFINITION,
				filteredAttributes);
		return filteredAttributes;
	}

}
