/*
 * Shows a menu action for starting planning on a task. It is enabled only for tasks assigned to
 * the current user that have an active status and a project with record state 0. Clicking it only
 * opens an "under construction" message.
 */
package com.jalvolio.app.pm.task.action;

import com.jalvolio.app.pm.Status;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

public class BeginTaskPlanningAction extends DataAction {

	public BeginTaskPlanningAction() {
		super(Task.DEFINITION, MessageVSM.BEGIN_PLANNING, MessageVSM.BEGIN_PLANNING, BaseImage.getImage(ResourcePath.IMAGE_ICON, "project"), false, true);
		// RuntimeParameter.USER compares the assignee with the current user, so other users' tasks
		// leave the action disabled.
		setBaseRule(Task.project().recordState().isEqualTo(0)
									.and(Task.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER)
											.and(Task.STATUS.isContainedIn(Status.getActiveStatuses()))));
	}

	public void actionPerformed(ActionEvent e) {
		// No task data is read or changed here.
		new MessageDialog(Message.UNDER_CONSTRUCTION, Message.UNDER_CONSTRUCTION, Buttons.OK).setVisible(true);
	}
}
