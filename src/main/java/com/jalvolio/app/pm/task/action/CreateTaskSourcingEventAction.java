/*
 * Defines a task action for creating a sourcing event that, when run, only shows an
 * under-construction message and changes no data.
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

public class CreateTaskSourcingEventAction extends DataAction {
	
	public CreateTaskSourcingEventAction() {
		super(Task.DEFINITION, MessageVSM.CREATE_SOURCING_EVENT, 
				MessageVSM.CREATE_SOURCING_EVENT, 
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "new"), false, true);
		// Enabled only when the task's project has record state 0, the user is the assignee, and
		// the status is one of the active statuses.
		setBaseRule(Task.project().recordState().isEqualTo(0)
				.and(Task.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER)
					.and(Task.STATUS.isContainedIn(Status.getActiveStatuses()))));
	}
	
	public void actionPerformed(ActionEvent e) {
		new MessageDialog(Message.UNDER_CONSTRUCTION, Message.UNDER_CONSTRUCTION, Buttons.OK).setVisible(true);

	}

}
