/*
 * Restricts the generic task edit action with a single base rule built from the user's roles, the
 * task's status and the user's relation to the task.
 */
package com.jalvolio.app.pm.task.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.EditAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class EditTaskAction extends EditAction {
	
	private static List<String> CLOSED_COMPLETE = Collections.unmodifiableList(Arrays.asList("Closed", "Complete"));
	/**
	 * These are the statuses in which a project participant who owns or is assigned the task may
	 * still edit it.
	 */
	private static List<String> SOOJ = Collections.unmodifiableList(Arrays.asList("Scheduled", "On Track", "Off Track", "In Jeopardy"));

	public EditTaskAction() {
		super(Task.DEFINITION);
		Expression isProgramAdmin = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Program Administrator");
		Expression isProgramManager = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Program Manager");
		Expression isProjectManager = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Project Manager");
		Expression isManager = isProgramManager.or(isProjectManager);
		Expression isProjectParticipant = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Project Participant");
		Expression isNotClosed = Task.STATUS.isNotEqualTo("Closed");
		Expression isNotCompleteOrClosed = Task.STATUS.isNotContainedIn(CLOSED_COMPLETE);
		Expression isSOOJ = Task.STATUS.isContainedIn(SOOJ);
		Expression isOwner = Task.owner().isEqualTo(RuntimeParameter.USER);
		Expression isAssigned = Task.assignedUser().isEqualTo(RuntimeParameter.USER);
		Expression isOwnerOrAssigned = isOwner.or(isAssigned);
		// Team membership counts through either the task's own parties or the parties of the
		// task's project.
		Expression isTaskTeamMember = Task.parties().user().isEqualTo(RuntimeParameter.USER);
		Expression isProjectTeamMember = Task.project().parties().user().isEqualTo(RuntimeParameter.USER);
		Expression isTeamMember = isTaskTeamMember.or(isProjectTeamMember);
		// Program admins pass regardless of status. A manager passes as owner or assignee unless
		// the task is Closed, or as a team member unless it is Closed or Complete. A participant
		// passes only as owner or assignee while the status is in SOOJ. For example, a Program
		// Manager who owns a Complete task may edit it, but one who is only a team member may not.
		setBaseRule(isProgramAdmin
				.or(isManager
						.and(isOwnerOrAssigned).and(isNotClosed)
					.or(isManager.and(isTeamMember).and(isNotCompleteOrClosed)))
				.or(isProjectParticipant.and(isOwnerOrAssigned).and(isSOOJ)));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
	}
	

}
