package com.jalvolio.app.pm.project.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Action adding milestones to Projects. It is not shown; its permission and base rule decide whether the
 * milestones table of a Project form offers insert (see PMRelatedTableTab).
 */
public class AddProjectMilestoneAction extends DataAction {

	/**
	 * Only program administrators, or anyone while the project's status is neither Closed nor
	 * Complete, pass the base rule.
	 */
	public AddProjectMilestoneAction() {
		super(Project.DEFINITION, new Message("ADD_MILESTONES"), new Message("ADD_MILESTONES"),
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "milestone"), false, true);
		Expression isProgramAdministrator = new Expression(
				GatewayRuntimeParameter.USER_ROLES,
				Operator.CONTAINS, "Program Administrator");
		setBaseRule(isProgramAdministrator.or(
				Project.STATUS.isNotEqualTo("Closed").and(Project.STATUS.isNotEqualTo("Complete"))));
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
