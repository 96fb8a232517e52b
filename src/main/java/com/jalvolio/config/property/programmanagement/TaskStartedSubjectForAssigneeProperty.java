/*
 * Defines the configuration property for the default subject of the task-started notification to
 * the assignee, "Task started - [name]". It is flagged first in the NOTIFICATIONS_TASK_STARTED
 * group. createControl returns a single-line text field bound to Task.DEFINITION, filled with the
 * current value and set to edit mode.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldAttributeControl;

public class TaskStartedSubjectForAssigneeProperty extends PropertyDefinition {

	public TaskStartedSubjectForAssigneeProperty() {
		super("LOTS.pm.TASK_STARTED_SUBJECT_FOR_ASSIGNEE", "Task started - [name]", true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.NOTIFICATIONS_TASK_STARTED);
		this.setControlType(ControlType.TEXT_FIELD);
		this.setLabel(MessagePGM.TASK_STARTED_SUBJECT_FOR_ASSIGNEE);
		this.setDescription(MessagePGM.TASK_STARTED_SUBJECT_FOR_ASSIGNEE);
		this.setFirstInGroup();
	}
	
	@Override
	public FormControl createControl() {
		// A single-line field fits a subject; the matching body property uses a text area 100
		// pixels high instead.
		TextFieldAttributeControl ctrl = new TextFieldAttributeControl(getLabel(), false, Task.DEFINITION);
		ctrl.setValue(this.getValue());
		ctrl.setMode(FormMode.EDIT);
		return ctrl;
	}
}
