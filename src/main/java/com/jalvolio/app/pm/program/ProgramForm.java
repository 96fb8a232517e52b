/*
 * Builds the program detail form top to bottom: the program's own fields, then a new row of four
 * savings and spend totals that users can only read, then a general info group with audit fields
 * and the project count, and finally four related tabs.
 */
package com.jalvolio.app.pm.program;

import com.jalvolio.app.pm.DynamicForm;
import com.jalvolio.app.pm.PMRelatedTableTab;
import com.jalvolio.app.pm.issue.RelatedIssuesTab;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Objective;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;

/**
 * Program detail form: what the program is, its dates and savings totals, and tabs for its
 * objectives, team, projects and issues.
 */
public class ProgramForm extends DynamicForm {

	public ProgramForm() {
		super(Program.DEFINITION, Message.DETAILS, Program.TYPE);

		setPreferredWidth(950);

		addControl(Program.NAME);
		addControl(Program.STATUS);
		addControl(Program.OWNER);
		addControl(Program.PRIORITY);
		addControl(Program.PRACTICE);
		addControl(Program.STRATEGIC);
		addControl(Program.REFERENCE);
		addControl(Program.START_DATE);
		addControl(Program.END_DATE);
		addControl(Program.CURRENCY);
		startNewRow(true);
		// The totals are locked here so they can be seen on the form but not typed over.
		addControl(Program.RECORDED_SAVINGS).setEditable(false);
		addControl(Program.APPROVED_SAVINGS).setEditable(false);
		addControl(Program.RECORDED_SPEND).setEditable(false);
		addControl(Program.APPROVED_SPEND).setEditable(false);
		addControl(Program.DESCRIPTION);

		addGroup(Message.GENERAL_INFO);
		addControl(Program.CREATED_BY);
		addControl(Program.CREATION_DATE);
		addControl(Program.PROJECT_COUNT).setEditable(false);
		addControl(Program.MODIFICATION_DATE);

		// Whether the objectives, team and projects tabs offer insert follows the base rules of
		// the matching add actions; only the team tab gets its own label, TEAM.
		addRelatedTab(new PMRelatedTableTab(Program.OBJECTIVES, Objective.PRIORITY, null));
		addRelatedTab(new PMRelatedTableTab(Program.PARTIES, Party.ROLE, MessagePGM.TEAM));
		addRelatedTab(new PMRelatedTableTab(Program.PROJECTS, Project.NAME, null));
		addRelatedTab(new RelatedIssuesTab(Program.ISSUES));
	}
}
