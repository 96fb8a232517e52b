/*
 * Defines the configuration property holding the default HTML body of the task-started
 * notification for the party. It is the counterpart of the assignee body property: its default
 * text is the same, but it has its own key, TASK_STARTED_BODY_FOR_PARTY, so the two texts are
 * stored and edited separately. createControl shows it in a text area 100 pixels high, bound to
 * Task.DEFINITION, filled with the current value and opened in edit mode.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaAttributeControl;

import nextapp.echo2.app.Extent;

public class TaskStartedBodyForPartyProperty extends CleanHtmlProperty {

	public TaskStartedBodyForPartyProperty() {
		super("LOTS.pm.TASK_STARTED_BODY_FOR_PARTY", "The following task has started:\n\n<B>Project:</B> [project.name]\n" +
				"<B>Task</B>: [name]\n<I>[description]</I>\n\n<B>Task Type:</B> [type]\n<B>Duration:</B>  [duration] [durationUnits]" +
				"\n<B>Scheduled End Date:</B>  [scheduledEndDate]\n<B>Assigned User:</B>  [assignedUser.displayName]" +
				"\n<B>Part of Milestone:</B>  [milestone.name]", true);
		
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.NOTIFICATIONS_TASK_STARTED);
		this.setControlType(ControlType.TEXT_AREA);
		// The label and description use the TASK_STARTED_BODY_FOR_TEAM message keys, while the
		// property key says PARTY.
		this.setLabel(MessagePGM.TASK_STARTED_BODY_FOR_TEAM);
		this.setDescription(MessagePGM.TASK_STARTED_BODY_FOR_TEAM);
	}
	
	@Override
	public FormControl createControl() {
		TextAreaAttributeControl ctrl = new TextAreaAttributeControl(getLabel(), false, Task.DEFINITION);
		ctrl.setHeight(new Extent(100));
		ctrl.setValue(this.getValue());
		ctrl.setMode(FormMode.EDIT);
		return ctrl;
	}
}
