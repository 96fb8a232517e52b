/*
 * Turns one Request into a Solr input document with type and id fields and a title taken from the
 * request's type. Its labels and contents strings hold the id, description, type and status, and
 * also the names of the creator, assigned user, project and task where they are present.
 * Translation and attribute filtering chain through the Request, ApplicationUser, Project and Task
 * definitions, which cover the linked objects whose names are indexed.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

/**
 * To create new document and append the attribute values to document object for
 * Request document
 * 
 */
public class RequestIndexBuilder extends AbstractSearchIndexBuilder<Request> {
	/**
	 * Id prefix and type value, so a request with id 15 gets "request_15".
	 */
	public static final String TYPE = "request";

	public RequestIndexBuilder() {
		super(Request.DEFINITION);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public SolrInputDocument prepareDocument(Request mo) {
		// Replaces the inherited document so that nothing from a previous request remains.
		_doc = new SolrInputDocument();
		append("type", TYPE);
		append("id", TYPE + "_" + mo.getId());
		// Requests are titled by their type value rather than by a name.
		append("title", mo.getType());
		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();

		// The id is also indexed as labelled text; a null id is skipped here instead of being
		// turned into the text "null" by String.valueOf.
		if (mo.getId() != null) {
			appendLabelAndContent(labels, contents, Request.ID.getName(),
				String.valueOf(mo.getId()));
		}
		
		appendLabelAndContent(labels, contents, Request.DESCRIPTION.getName(),
				mo.getDescription());
		appendLabelAndContent(labels, contents, Request.TYPE.getName(),
				mo.getType());
		appendLabelAndContent(labels, contents, Request.STATUS.getName(),
				mo.getStatus());

		// Users, project and task are optional, so each is checked before its name is read;
		// otherwise the call would throw a NullPointerException.
		if (mo.getCreatedBy() != null) {
			appendLabelAndContent(labels, contents,
					Request.CREATED_BY.getName(), mo.getCreatedBy()
							.getDisplayName());
		}
		if (mo.getAssignedUser() != null) {
			appendLabelAndContent(labels, contents,
					Request.ASSIGNED_USER.getName(), mo.getAssignedUser()
							.getDisplayName());
		}
		if (mo.getProject() != null) {
			appendLabelAndContent(labels, contents, Request.PROJECT.getName(),
					mo.getProject().getName());
		}
		if (mo.getTask() != null) {
			appendLabelAndContent(labels, contents, Request.TASK.getName(), mo
					.getTask().getName());
		}
		append("labels", labels.toString());
		append("contents", contents.toString());
		return _doc;
	}

	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {
		// Each pass takes the previous result, so the four definitions are applied in turn.
		String labels = getAttributeTranslatedLabels(Request.DEFINITION,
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
		// Gathers filtered attributes from the same four definitions, in the same order as the
		// translation passes.
		ArrayList<String> filteredAttributes = new ArrayList<String>();
		filteredAttributes = getFilteredAttributes(Request.DEFINITION,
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
