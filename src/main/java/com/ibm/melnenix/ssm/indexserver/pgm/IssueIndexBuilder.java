/*
 * Turns one Issue into a Solr input document for the search index. The document gets fixed type,
 * id and title fields, plus one labels string and one contents string that are built up attribute
 * by attribute. Label building and translation come from the inherited builder. Translation and
 * attribute filtering run over the Issue definition and then over the definitions of the Program,
 * Project and Task an issue can link to.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

/**
 * To create new document and append the attribute values to document object for
 * Issue document
 * 
 */
public class IssueIndexBuilder extends AbstractSearchIndexBuilder<Issue> {
	/**
	 * Written into each document's type field and used as the id prefix, which keeps Issue ids
	 * apart from those of the other builders here, whose prefixes differ.
	 */
	public static final String TYPE = "issue";

	public IssueIndexBuilder() {
		super(Issue.DEFINITION);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public SolrInputDocument prepareDocument(Issue mo) {
		// Starts a fresh document on the inherited field at each call, so fields from the previous
		// issue are not carried into this one; the value returned is this same field.
		_doc = new SolrInputDocument();
		append("type", TYPE);
		// For an issue whose id is 42, this gives "issue_42".
		append("id", TYPE + "_" + mo.getId());
		append("title", mo.getName());
		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();

		// Each call feeds one attribute into both buffers, with the Issue definition's attribute
		// name as its label, so both strings grow in the order of these calls.
		appendLabelAndContent(labels, contents, Issue.NAME.getName(),
				mo.getName());
		appendLabelAndContent(labels, contents, Issue.DESCRIPTION.getName(),
				mo.getDescription());
		appendLabelAndContent(labels, contents, Issue.TYPE.getName(),
				mo.getType());
		appendLabelAndContent(labels, contents, Issue.STATUS.getName(),
				mo.getStatus());
		appendLabelAndContent(labels, contents, Issue.IMPACT.getName(),
				mo.getImpact());
		appendLabelAndContent(labels, contents,
				Issue.PLANNED_MITIGATION.getName(), mo.getPlannedMitigation());
		appendLabelAndContent(labels, contents,
				Issue.RESOLUTION_ACTION.getName(), mo.getResolutionAction());
		appendLabelAndContent(labels, contents, Issue.SEVERITY.getName(),
				mo.getSeverity());

		// Linked objects may be absent; each is checked first because reading its name on null
		// would throw a NullPointerException.
		if (mo.getRaisedBy() != null) {
			appendLabelAndContent(labels, contents, Issue.RAISED_BY.getName(),
					mo.getRaisedBy().getDisplayName());
		}
		if (mo.getProject() != null) {
			appendLabelAndContent(labels, contents, Issue.PROJECT.getName(), mo
					.getProject().getName());
		}
		if (mo.getProgram() != null) {
			appendLabelAndContent(labels, contents, Issue.PROGRAM.getName(), mo
					.getProgram().getName());
		}
		if (mo.getTask() != null) {
			appendLabelAndContent(labels, contents, Issue.TASK.getName(), mo
					.getTask().getName());
		}
		append("labels", labels.toString());
		append("contents", contents.toString());
		return _doc;
	}

	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {
		// Each pass takes the previous pass's result, so the string is run through the Issue,
		// Program, Project and Task definitions in turn.
		String labels = getAttributeTranslatedLabels(Issue.DEFINITION,
				unTranslatedLabels);
		labels = getAttributeTranslatedLabels(Program.DEFINITION, labels);
		labels = getAttributeTranslatedLabels(Project.DEFINITION, labels);
		labels = getAttributeTranslatedLabels(Task.DEFINITION, labels);
		return labels;
	}

	@Override
	public List<String> getFilteredAttributes(
			BusinessObjectDefinition<? extends Persistent> bod) {
		// The list is threaded through one helper call per definition, in the same order as the
		// translation passes.
		ArrayList<String> filteredAttributes = new ArrayList<String>();
		filteredAttributes = getFilteredAttributes(Issue.DEFINITION,
				filteredAttributes);
		filteredAttributes = getFilteredAttributes(Program.DEFINITION,
				filteredAttributes);
		filteredAttributes = getFilteredAttributes(Project.DEFINITION,
				filteredAttributes);
		filteredAttributes = getFilteredAttributes(Task.DEFINITION,
				filteredAttributes);
		return filteredAttributes;
	}

}
