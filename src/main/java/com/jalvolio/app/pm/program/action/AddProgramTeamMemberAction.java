package com.jalvolio.app.pm.program.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Program;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Action adding team members to Programs. It is not shown; its permission and base rule decide whether the
 * team members table of a Program form offers insert (see PMRelatedTableTab).
 */
public class AddProgramTeamMemberAction extends DataAction {

	/**
	 * Only program administrators, or anyone while the program's status is neither Closed nor
	 * Complete, pass the base rule.
	 */
	public AddProgramTeamMemberAction() {
		super(Program.DEFINITION, MessagePGM.ADD_TEAM_MEMBERS, MessagePGM.ADD_TEAM_MEMBERS,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "user"), false, true);
		Expression isProgramAdministrator = new Expression(
				GatewayRuntimeParameter.USER_ROLES,
				Operator.CONTAINS, "Program Administrator");
		setBaseRule(isProgramAdministrator.or(
				Program.STATUS.isNotEqualTo("Closed").and(Program.STATUS.isNotEqualTo("Complete"))));
	}

	/** The action stays disabled and hidden; the related table's insert does the work. */
	@Override
	public void resetState() {
		setEnabled(false);
		setVisible(false);
	}

	public void actionPerformed(ActionEvent evt) {
	}
}
