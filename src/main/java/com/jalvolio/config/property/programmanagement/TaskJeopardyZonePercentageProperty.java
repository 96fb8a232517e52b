/*
 * Declares an overridable percentage setting with a default of "20", edited through a drop-down of
 * fixed steps instead of a free-form field.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

public class TaskJeopardyZonePercentageProperty extends PropertyDefinition {
	public TaskJeopardyZonePercentageProperty() {
		super("LOTS.pm.TASK_JEOPARDY_ZONE_PERCENTAGE", "20", true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.TASK_MANAGEMENT);
		this.setLabel(MessagePGM.TASK_JEOPARDY_ZONE_PERCENTAGE);
		this.setDescription(MessagePGM.TASK_JEOPARDY_ZONE_PERCENTAGE_DESC);
	}

	@Override
	public FormControl createControl() {
		SelectControl ctrl = new SelectControl(this.getLabel(), false);
		ctrl.setHelpText(this.getDescription());

		// Adds eleven options, 0 through 100 in steps of 10. For i=30 the stored key is "30" and
		// the label is "30%", so the string default "20" matches an option key.
		for (int i = 0; i <= 100; i += 10) {
			String pct = String.valueOf(i);
			ctrl.addOption(pct, new Message(pct + "%"));
		}

		ctrl.setValue(this.getValue());
		ctrl.setMode(FormMode.EDIT);
		return ctrl;
	}
}
