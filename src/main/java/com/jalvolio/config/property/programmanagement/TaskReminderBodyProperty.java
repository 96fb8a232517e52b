/*
 * Defines the overridable HTML body template for the task-reminder notification, its settings-page
 * group, and a Task-bound text area for editing. Because it inherits CleanHtmlProperty, each saved
 * edit runs through HtmlUtil.cleanUp.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaAttributeControl;

import nextapp.echo2.app.Extent;

public class TaskReminderBodyProperty extends CleanHtmlProperty {
	public TaskReminderBodyProperty() {
		// The default adds a [reminderDays] token and lists the scheduled and projected start
		// dates rather than end dates.
		super("LOTS.pm.TASK_REMINDER_BODY", "" +
				"The following task is scheduled to start in about [reminderDays] days:\n\n" +
				"<B>Project:</B> [project.name]\n" +
				"<B>Task</B>: [name]\n" +
				"<I>[description]</I>\n\n" +
				"<B>Task Type:</B> [type]\n" +
				"<B>Duration:</B>  [duration] [durationUnits]\n" +
				"<B>Scheduled Start Date:</B>  [scheduledStartDate]\n" +
				"<B>Projected Start Date:</B>  [projectedStartDate]\n" +
				"<B>Assigned User:</B>  [assignedUser.displayName]\n" +
				"<B>Part of Milestone:</B>  [milestone.name]" +
				"", true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.NOTIFICATIONS_TASK_REMINDER);
		this.setControlType(ControlType.TEXT_AREA);
		this.setLabel(MessagePGM.TASK_REMINDER_BODY);
		this.setDescription(MessagePGM.TASK_REMINDER_BODY);
	}

	@Override
	public FormControl createControl() {
		// Built directly against Task.DEFINITION at a height of 100, with the stored value loaded
		// and edit mode set; no help text is added.
		TextAreaAttributeControl ctrl = new TextAreaAttributeControl(this.getLabel(), false, Task.DEFINITION);
		ctrl.setHeight(new Extent(100));
		ctrl.setValue(this.getValue());
		ctrl.setMode(FormMode.EDIT);
		return ctrl;
	}
}
