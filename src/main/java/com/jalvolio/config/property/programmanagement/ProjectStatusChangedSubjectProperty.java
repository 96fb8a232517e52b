/*
 * Defines the overridable subject-line template for the project-status-changed notification and
 * its single-line edit control. Unlike the body, it extends PropertyDefinition directly, so saved
 * values get no HTML cleanup.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Project;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldAttributeControl;

public class ProjectStatusChangedSubjectProperty extends PropertyDefinition {
	public ProjectStatusChangedSubjectProperty() {
		super("LOTS.pm.PROJECT_STATUS_CHANGED_SUBJECT", "Project \"[name]\" is now [status]", true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.NOTIFICATIONS_PROJECT_STATUS_CHANGED);
		this.setControlType(ControlType.TEXT_FIELD);
		this.setLabel(MessagePGM.PROJECT_STATUS_CHANGED_SUBJECT);
		this.setDescription(MessagePGM.PROJECT_STATUS_CHANGED_SUBJECT);
		// Marks the subject as the first entry of the group it shares with the body setting.
		this.setFirstInGroup();
	}

	@Override
	public FormControl createControl() {
		// Bound to Project.DEFINITION like the body control, with the stored value loaded and the
		// control set to edit mode.
		TextFieldAttributeControl ctrl = new TextFieldAttributeControl(this.getLabel(), false, Project.DEFINITION);
		ctrl.setValue(this.getValue());
		ctrl.setMode(FormMode.EDIT);
		return ctrl;
	}
}
