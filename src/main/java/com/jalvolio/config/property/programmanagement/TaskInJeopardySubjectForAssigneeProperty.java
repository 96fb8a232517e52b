/*
 * Defines the overridable plain-text subject template for the task-in-jeopardy notification and a
 * Task-bound text field to edit it. Because it extends PropertyDefinition directly, it skips HTML
 * cleanup.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldAttributeControl;

public class TaskInJeopardySubjectForAssigneeProperty extends PropertyDefinition {
	public TaskInJeopardySubjectForAssigneeProperty() {
		super("LOTS.pm.TASK_IN_JEOPARDY_SUBJECT_FOR_ASSIGNEE", "Task in jeopardy - [name]", true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.NOTIFICATIONS_TASK_IN_JEOPARDY);
		this.setControlType(ControlType.TEXT_FIELD);
		this.setLabel(MessagePGM.TASK_IN_JEOPARDY_SUBJECT);
		this.setDescription(MessagePGM.TASK_IN_JEOPARDY_SUBJECT);
		// Puts the subject first within the group it shares with the jeopardy body.
		this.setFirstInGroup();
	}

	@Override
	public FormControl createControl() {
		TextFieldAttributeControl ctrl = new TextFieldAttributeControl(this.getLabel(), false, Task.DEFINITION);
		// The help text repeats the description message, which is also used as the label.
		ctrl.setHelpText(this.getDescription());
		ctrl.setValue(this.getValue());
		ctrl.setMode(FormMode.EDIT);
		return ctrl;
	}
}
