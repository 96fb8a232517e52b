/*
 * Defines the overridable HTML body template for the task-in-jeopardy notification, with its
 * settings-page placement and a Task-bound text area. Saved edits go through the HTML cleanup of
 * CleanHtmlProperty, and the matching subject is a separate setting in the same group.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaAttributeControl;

import nextapp.echo2.app.Extent;

public class TaskInJeopardyBodyForAssigneeProperty extends CleanHtmlProperty {
	public TaskInJeopardyBodyForAssigneeProperty() {
		// Unlike the task-delayed body, the default opens with a percent-complete explanation and
		// adds a [projectedEndDate] line.
		super("LOTS.pm.TASK_IN_JEOPARDY_BODY_FOR_ASSIGNEE", "" +
				"Based on the recorded percent complete, " +
				"the following task is in jeopardy of not completing on time:\n\n" +
				"<B>Project:</B> [project.name]\n" +
				"<B>Task</B>: [name]\n" +
				"<I>[description]</I>\n\n" +
				"<B>Task Type:</B> [type]\n" +
				"<B>Duration:</B>  [duration] [durationUnits]\n" +
				"<B>Start Date:</B>  [scheduledStartDate]\n" +
				"<B>Scheduled End Date:</B>  [scheduledEndDate]\n" +
				"<B>Projected End Date:</B>  [projectedEndDate]\n" +
				"<B>Assigned User:</B>  [assignedUser.displayName]\n" +
				"<B>Part of Milestone:</B>  [milestone.name]" +
				"", true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.NOTIFICATIONS_TASK_IN_JEOPARDY);
		this.setControlType(ControlType.TEXT_AREA);
		this.setLabel(MessagePGM.TASK_IN_JEOPARDY_BODY);
		this.setDescription(MessagePGM.TASK_IN_JEOPARDY_BODY);
	}

	@Override
	public FormControl createControl() {
		TextAreaAttributeControl ctrl = new TextAreaAttributeControl(this.getLabel(), false, Task.DEFINITION);
		// Unlike most of the body controls, this one shows the description as help text; here the
		// description and the label use the same message.
		ctrl.setHelpText(this.getDescription());
		ctrl.setHeight(new Extent(100));
		ctrl.setValue(this.getValue());
		ctrl.setMode(FormMode.EDIT);
		return ctrl;
	}
}
