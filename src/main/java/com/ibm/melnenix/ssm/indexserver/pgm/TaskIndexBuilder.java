/*
 * Turns one Task into a Solr input document with type, id and title fields. Its labels and
 * contents strings hold the name, description, assigned user, type and status, and also the
 * project and that project's program. Translation and attribute filtering chain through the Task,
 * ApplicationUser and Project definitions; these supply the label names used here, including the
 * Project program attribute.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

/**
 * To create new document and append the attribute values to document object for
 * Task document
 *
 */

public class TaskIndexBuilder extends AbstractSearchIndexBuilder<Task> {

	/**
	 * Id prefix and type value, so a task with id 21 gets "task_21".
	 */
	public static final String TYPE = "task";

	public TaskIndexBuilder() {
		super(Task.DEFINITION);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public SolrInputDocument prepareDocument(Task mo) {
		// A fresh document per call, so fields from a previously indexed task do not remain.
		_doc = new SolrInputDocument();
		append("type", TYPE);
		append("id", TYPE + "_" + mo.getId());
		append("title", mo.getName());
		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();

		appendLabelAndContent(labels, contents, Task.NAME.getName(),
				mo.getName());
		appendLabelAndContent(labels, contents, Task.DESCRIPTION.getName(),
				mo.getDescription());
		// Unassigned tasks skip the user entry; without the check, getDisplayName would be called
		// on null.
		if (mo.getAssignedUser() != null){
			appendLabelAndContent(labels, contents,
				Task.ASSIGNED_USER.getName(), mo.getAssignedUser().getDisplayName());
		}
		appendLabelAndContent(labels, contents, Task.TYPE.getName(),
				mo.getType());
		appendLabelAndContent(labels, contents, Task.STATUS.getName(),
				mo.getStatus());

		// The program is reached through the project, so it is added only when both the project
		// and its program are present.
		if (mo.getProject() != null) {
			appendLabelAndContent(labels, contents, Task.PROJECT.getName(), mo
					.getProject().getName());
			if(mo.getProject().getProgram() != null) {
				appendLabelAndContent(labels, contents, Project.PROGRAM.getName(), mo
						.getProject().getProgram().getName());
			}
		}

		append("labels", labels.toString());

		append("contents", contents.toString());

		return _doc;
	}

	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {
		// Each pass works on the previous pass's result, so the string goes through the Task,
		// ApplicationUser and Project definitions in order.
		String labels = getAttributeTranslatedLabels(Task.DEFINITION,
				unTranslatedLabels);
		labels = getAttributeTranslatedLabels(ApplicationUser.DEFINITION, labels);
		labels = getAttributeTranslatedLabels(Project.DEFINITION, labels);
		return labels;
	}

	@Override
	public List<String> getFilteredAttributes(
			BusinessObjectDefinition<? extends Persistent> bod) {
		// Collects filtered attributes from the same three definitions, in the same order as
		// translation.
		ArrayList<String> filteredAttributes = new ArrayList<String>();
		filteredAttributes = getFilteredAttributes(Task.DEFINITION,
				filteredAttributes);
		filteredAttributes = getFilteredAttributes(ApplicationUser.DEFINITION,
				filteredAttributes);
		filteredAttributes = getFilteredAttributes(Project.DEFINITION,
				filteredAttributes);
		return filteredAttributes;
	}

}
