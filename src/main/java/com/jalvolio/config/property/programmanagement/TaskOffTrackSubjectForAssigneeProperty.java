/*
 * Defines the overridable plain-text subject template for the task-off-track notification with a
 * Task-bound text field. As a direct PropertyDefinition subclass, its saved value gets no HTML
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

public class TaskOffTrackSubjectForAssigneeProperty extends PropertyDefinition {
	public TaskOffTrackSubjectForAssigneeProperty() {
		super("LOTS.pm.TASK_OFF_TRACK_SUBJECT_FOR_ASSIGNEE", "Task off track - [name]", true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.NOTIFICATIONS_TASK_OFF_TRACK);
		this.setControlType(ControlType.TEXT_FIELD);
		this.setLabel(MessagePGM.TASK_OFF_TRACK_SUBJECT);
		this.setDescription(MessagePGM.TASK_OFF_TRACK_SUBJECT);
		// Orders the subject before the off-track body within their shared group.
		this.setFirstInGroup();
	}

	@Override
	public FormControl createControl() {
		// No help text is set, unlike the in-jeopardy subject control.
		TextFieldAttributeControl ctrl = new TextFieldAttributeControl(this.getLabel(), false, Task.DEFINITION);
		ctrl.setValue(this.getValue());
		ctrl.setMode(FormMode.EDIT);
		return ctrl;
	}
}
