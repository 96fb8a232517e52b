/*
 * Turns one Project into a Solr input document with type, id and title fields. Its labels and
 * contents strings hold the project's name, description, type and status, and the program's name
 * when a program is linked. Translation and attribute filtering run over the Project definition
 * and then the Program definition, since the program name is the one linked attribute indexed.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

/**
 * To create new document and append the attribute values to document object for
 * Project document
 * 
 */
public class ProjectIndexBuilder extends AbstractSearchIndexBuilder<Project> {
	/**
	 * Id prefix and type value, so a project with id 3 gets the id "project_3".
	 */
	public static final String TYPE = "project";

	public ProjectIndexBuilder() {
		super(Project.DEFINITION);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public SolrInputDocument prepareDocument(Project mo) {
		// A fresh document is made per call, so a previous project's fields do not leak into this
		// one.
		_doc = new SolrInputDocument();
		append("type", TYPE);
		append("id", TYPE + "_" + mo.getId());
		append("title", mo.getName());
		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();

		appendLabelAndContent(labels, contents, Project.NAME.getName(),
				mo.getName());
		appendLabelAndContent(labels, contents, Project.DESCRIPTION.getName(),
				mo.getDescription());
		appendLabelAndContent(labels, contents, Project.TYPE.getName(),
				mo.getType());
		appendLabelAndContent(labels, contents, Project.STATUS.getName(),
				mo.getStatus());
		// A project without a program adds no program entry; checking first avoids calling getName
		// on null.
		if (mo.getProgram() != null) {
			appendLabelAndContent(labels, contents, Project.PROGRAM.getName(),
					mo.getProgram().getName());
		}

		append("labels", labels.toString());

		append("contents", contents.toString());

		return _doc;
	}

	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {
		String labels = getAttributeTranslatedLabels(Project.DEFINITION,
				unTranslatedLabels);
		// Runs on the string already translated by the Project pass, so both definitions are
		// applied in order.
		labels = getAttributeTranslatedLabels(Program.DEFINITION, labels);
		return labels;
	}

	@Override
	public List<String> getFilteredAttributes(
			BusinessObjectDefinition<? extends Persistent> bod) {
		// Collects filtered attributes from Project and then from Program into one list.
		ArrayList<String> filteredAttributes = new ArrayList<String>();
		filteredAttributes = getFilteredAttributes(Project.DEFINITION,
				filteredAttributes);
		filteredAttributes = getFilteredAttributes(Program.DEFINITION,
				filteredAttributes);
		return filteredAttributes;
	}

}
