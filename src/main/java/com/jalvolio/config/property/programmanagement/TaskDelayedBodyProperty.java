/*
 * Defines the overridable HTML body template for the task-delayed notification, placed in its
 * notifications group, with a Task-bound text area for editing. Because it inherits
 * CleanHtmlProperty, each saved edit passes through HtmlUtil.cleanUp before storage.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaAttributeControl;

import nextapp.echo2.app.Extent;

public class TaskDelayedBodyProperty extends CleanHtmlProperty {
	public TaskDelayedBodyProperty() {
		// The default combines bold and italic tags with newline breaks and bracketed tokens such
		// as [project.name] and [assignedUser.displayName].
		super("LOTS.pm.TASK_DELAYED_BODY", "" +
				"The following task <I>may</I> be delayed due to one or more dependencies falling behind schedule:\n\n" +
				"<B>Project:</B> [project.name]\n" +
				"<B>Task</B>: [name]\n" +
				"<I>[description]</I>\n\n" +
				"<B>Task Type:</B> [type]\n" +
				"<B>Duration:</B>  [duration] [durationUnits]\n" +
				"<B>Scheduled Start Date:</B>  [scheduledStartDate]\n" +
				"<B>Scheduled End Date:</B>  [scheduledEndDate]\n" +
				"<B>Assigned User:</B>  [assignedUser.displayName]\n" +
				"<B>Part of Milestone:</B>  [milestone.name]" +
				"", true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.NOTIFICATIONS_TASK_DELAYED);
		this.setControlType(ControlType.TEXT_AREA);
		this.setLabel(MessagePGM.TASK_DELAYED_BODY);
		this.setDescription(MessagePGM.TASK_DELAYED_BODY);
	}

	@Override
	public FormControl createControl() {
		// Bound to Task.DEFINITION rather than Project, which matches the task-based tokens in the
		// default.
		TextAreaAttributeControl ctrl = new TextAreaAttributeControl(this.getLabel(), false, Task.DEFINITION);
		ctrl.setHeight(new Extent(100));
		ctrl.setValue(this.getValue());
		ctrl.setMode(FormMode.EDIT);
		return ctrl;
	}
}
