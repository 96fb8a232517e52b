/*
 * Defines a milestone data action labelled and iconed for adding team members. Its base rule
 * admits users whose roles contain Program Administrator, or milestones whose status is not
 * Complete.
 */
package com.jalvolio.app.pm.milestone.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Action assigning Team Members to Milestones.
 */
public class AddMilestoneTeamMemberAction extends DataAction {

	public AddMilestoneTeamMemberAction() {
		super(Milestone.DEFINITION,
				MessagePGM.ADD_TEAM_MEMBERS, MessagePGM.ADD_TEAM_MEMBERS,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "user"), false, true);
		// The role check applies a contains test to the runtime user roles parameter, so one
		// matching role among several is enough.
		Expression isProgramAdministrator = new Expression(
				GatewayRuntimeParameter.USER_ROLES,
				Operator.CONTAINS, "Program Administrator"
		);
		// Program Administrator, or the milestone is not complete
		setBaseRule(isProgramAdministrator.or(
				Milestone.STATUS.isNotEqualTo("Complete")
		));
	}

	@Override
	public void resetState() {
		// Each reset leaves the action both disabled and hidden.
		setEnabled(false);
		setVisible(false);
	}

	public void actionPerformed(ActionEvent evt) {
	}
}
