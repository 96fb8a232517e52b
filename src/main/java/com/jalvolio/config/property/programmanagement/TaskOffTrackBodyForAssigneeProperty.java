/*
 * Defines the overridable HTML body template for the task-off-track notification, its place on the
 * settings page, and a Task-bound text area for editing it. Each saved edit passes through
 * HtmlUtil.cleanUp by way of CleanHtmlProperty, and the subject is a separate setting in the same
 * group.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaAttributeControl;

import nextapp.echo2.app.Extent;

public class TaskOffTrackBodyForAssigneeProperty extends CleanHtmlProperty {
	public TaskOffTrackBodyForAssigneeProperty() {
		// Apart from its first line, the default mirrors the in-jeopardy body, including the
		// [projectedEndDate] token.
		super("LOTS.pm.TASK_OFF_TRACK_BODY_FOR_ASSIGNEE", "" +
				"Based on the recorded percent complete, the following task is off-track:\n\n" +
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
		this.setGroup(MessagePGM.NOTIFICATIONS_TASK_OFF_TRACK);
		this.setControlType(ControlType.TEXT_AREA);
		this.setLabel(MessagePGM.TASK_OFF_TRACK_BODY);
		this.setDescription(MessagePGM.TASK_OFF_TRACK_BODY);
	}

	@Override
	public FormControl createControl() {
		// Unlike the in-jeopardy body control, this one sets no help text; its height is 100.
		TextAreaAttributeControl ctrl = new TextAreaAttributeControl(this.getLabel(), false, Task.DEFINITION);
		ctrl.setHeight(new Extent(100));
		ctrl.setValue(this.getValue());
		ctrl.setMode(FormMode.EDIT);
		return ctrl;
	}
}
