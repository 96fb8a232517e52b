/*
 * Turns one Saving into a Solr input document with type and id fields and a title taken from the
 * saving's title. Its labels and contents strings hold the description, justification, creator,
 * type, status and task, and also the project and that project's program. Translation and
 * attribute filtering chain through the Saving, ApplicationUser, Project and Task definitions. No
 * Program definition is used, because the program entry is labelled with a Project attribute name.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

/**
 * To create new document and append the attribute values to document object for
 * Saving document
 * 
 */
public class SavingIndexBuilder extends AbstractSearchIndexBuilder<Saving> {
	/**
	 * Id prefix and type value, so a saving with id 8 gets "saving_8".
	 */
	public static final String TYPE = "saving";

	public SavingIndexBuilder() {
		super(Saving.DEFINITION);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public SolrInputDocument prepareDocument(Saving mo) {
		// A new document per call replaces the inherited field, so earlier savings leave nothing
		// behind.
		_doc = new SolrInputDocument();
		append("type", TYPE);
		append("id", TYPE + "_" + mo.getId());
		append("title", mo.getTitle());
		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();

		appendLabelAndContent(labels, contents, Saving.DESCRIPTION.getName(),
				mo.getDescription());
		appendLabelAndContent(labels, contents, Saving.JUSTIFICATION.getName(),
				mo.getJustification());
		// A saving without a creator skips this entry; without the check, getDisplayName would be
		// called on null.
		if (mo.getCreatedBy() != null) {
			appendLabelAndContent(labels, contents,
					Saving.CREATED_BY.getName(), mo.getCreatedBy()
							.getDisplayName());
		}

		appendLabelAndContent(labels, contents, Saving.TYPE.getName(),
				mo.getType());
		appendLabelAndContent(labels, contents, Saving.STATUS.getName(),
				mo.getStatus());

		if (mo.getTask() != null) {
			appendLabelAndContent(labels, contents, Saving.TASK.getName(), mo
					.getTask().getName());
		}
		// The program is reached only through the project, so it is read only when the project
		// exists and has a program; if either is missing, the program entry is skipped.
		if (mo.getProject() != null) {
			appendLabelAndContent(labels, contents, Saving.PROJECT.getName(),
					mo.getProject().getName());
			if (mo.getProject().getProgram() != null) {
				// Labelled with the Project definition's program attribute name, which matches the
				// Project pass in translation.
				appendLabelAndContent(labels, contents,
						Project.PROGRAM.getName(), mo.getProject()
								.getProgram().getName());
			}
		}

		append("labels", labels.toString());
		append("contents", contents.toString());
		return _doc;
	}

	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {
		// Each pass takes the previous pass's output, applying the Saving, ApplicationUser,
		// Project and Task definitions in turn.
		String labels = getAttributeTranslatedLabels(Saving.DEFINITION,
				unTranslatedLabels);
		labels = getAttributeTranslatedLabels(ApplicationUser.DEFINITION,
				labels);
		labels = getAttributeTranslatedLabels(Project.DEFINITION, labels);
		labels = getAttributeTranslatedLabels(Task.DEFINITION, labels);
		return labels;
	}

	@Override
	public List<String> getFilteredAttributes(
			BusinessObjectDefinition<? extends Persistent> bod) {
		// Builds one list from the same four definitions, in the same order as translation.
		ArrayList<String> filteredAttributes = new ArrayList<String>();
		filteredAttributes = getFilteredAttributes(Saving.DEFINITION,
				filteredAttributes);
		filteredAttributes = getFilteredAttributes(ApplicationUser.DEFINITION,
				filteredAttributes);
		filteredAttributes = getFilteredAttributes(Project.DEFINITION,
				filteredAttributes);
		filteredAttributes = getFilteredAttributes(Task.DEFINITION,
				filteredAttributes);
		return filteredAttributes;
	}

}
