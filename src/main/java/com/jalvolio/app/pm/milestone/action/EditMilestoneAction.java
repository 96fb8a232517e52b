/*
 * Edit action for milestones, permitted for users whose roles contain Program Administrator, or
 * otherwise only while the milestone status is neither Closed nor Complete.
 */
package com.jalvolio.app.pm.milestone.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.EditAction;

public class EditMilestoneAction extends EditAction {

	public EditMilestoneAction() {
		super(Milestone.DEFINITION);
		Expression isProgramAdmin =
			new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Program Administrator");
		Expression isNotClosed = Milestone.STATUS.isNotEqualTo("Closed");
		Expression isNotComplete = Milestone.STATUS.isNotEqualTo("Complete");
		setBaseRule(isProgramAdmin.or(isNotClosed.and(isNotComplete)));
	}
	
}
