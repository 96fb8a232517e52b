/*
 * Defines the configuration property holding the default subject template for task-reminder
 * notifications, "Task to start soon - [name]", in the task-reminder group of the program
 * management settings. Its createControl builds a single-line text field bound to Task.DEFINITION,
 * fills it with the current value and opens it in edit mode.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldAttributeControl;

public class TaskReminderSubjectProperty extends PropertyDefinition {

	public TaskReminderSubjectProperty() {
		super("LOTS.pm.TASK_REMINDER_SUBJECT", "Task to start soon - [name]", true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.NOTIFICATIONS_TASK_REMINDER);
		this.setControlType(ControlType.TEXT_FIELD);
		this.setLabel(MessagePGM.TASK_REMINDER_SUBJECT);
		this.setDescription(MessagePGM.TASK_REMINDER_SUBJECT);
		this.setFirstInGroup();
	}
	
	@Override
	public FormControl createControl() {
		TextFieldAttributeControl ctrl = new TextFieldAttributeControl(getLabel(), false, Task.DEFINITION);
		// Fills the field with the property's current value, so editing starts from the stored
		// subject rather than from a blank field.
		ctrl.setValue(this.getValue());
		ctrl.setMode(FormMode.EDIT);
		return ctrl;
	}
}
