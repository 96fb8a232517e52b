/*
 * Defines the configuration property for the default subject of the task-started notification for
 * the party. It has the same default text as the assignee subject but its own key and TEAM labels.
 * createControl returns a single-line text field bound to Task.DEFINITION, filled with the current
 * value and set to edit mode.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldAttributeControl;

public class TaskStartedSubjectForPartyProperty extends PropertyDefinition {

	public TaskStartedSubjectForPartyProperty() {
		super("LOTS.pm.TASK_STARTED_SUBJECT_FOR_PARTY", "Task started - [name]", true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.NOTIFICATIONS_TASK_STARTED);
		this.setControlType(ControlType.TEXT_FIELD);
		this.setLabel(MessagePGM.TASK_STARTED_SUBJECT_FOR_TEAM);
		this.setDescription(MessagePGM.TASK_STARTED_SUBJECT_FOR_TEAM);
		// This property is also flagged first in NOTIFICATIONS_TASK_STARTED, like the assignee
		// subject property in the same group.
		this.setFirstInGroup();
	}
	
	@Override
	public FormControl createControl() {
		TextFieldAttributeControl ctrl = new TextFieldAttributeControl(getLabel(), false, Task.DEFINITION);
		ctrl.setValue(this.getValue());
		ctrl.setMode(FormMode.EDIT);
		return ctrl;
	}
}
