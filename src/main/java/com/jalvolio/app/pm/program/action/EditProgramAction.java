/*
 * Edit action for programs whose base rule keeps users without the Program Administrator role from
 * editing finished programs.
 */
package com.jalvolio.app.pm.program.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.model.pm.Program;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.EditAction;

public class EditProgramAction extends EditAction {

	/**
	 * Administrators always; others only while the program is neither Closed nor Complete.
	 */
	public EditProgramAction() {
		super(Program.DEFINITION);
		Expression isProgramAdmin =
			new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Program Administrator");
		Expression isNotClosed = Program.STATUS.isNotEqualTo("Closed");
		Expression isNotComplete = Program.STATUS.isNotEqualTo("Complete");
		// For example, a user without the Program Administrator role gets false for a program in
		// status Complete, because isNotComplete fails; the same user gets true for any status
		// other than Closed or Complete.
		setBaseRule(isProgramAdmin.or(isNotClosed.and(isNotComplete)));
	}

}
