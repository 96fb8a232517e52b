/*
 * Defines the configuration property for the task update frequency, stored as a bare percentage
 * number with default "30". createControl offers a drop-down of fixed percentage choices with the
 * description as help text, preselects the current value and opens in edit mode.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

public class TaskUpdateFrequencyProperty extends PropertyDefinition {
	
	public TaskUpdateFrequencyProperty() {
		super("LOTS.pm.TASK_UPDATE_FREQUENCY", "30", true);
		
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.TASK_MANAGEMENT);
		this.setLabel(MessagePGM.TASK_UPDATE_FREQUENCY);
		this.setDescription(MessagePGM.TASK_UPDATE_FREQUENCY_DESC);
	}
	
	@Override
	public FormControl createControl() {
		SelectControl ctrl = new SelectControl(getLabel(), false);
		ctrl.setHelpText(getDescription());
		String pct;
		// Builds eleven options from 0 to 100 in steps of 10. Each option stores the bare number
		// and shows it with a percent sign; for example, i=30 stores "30" and shows "30%", which
		// matches the default.
		for (int i=0; i<=100; i+=10) {
			pct = String.valueOf(i);
			ctrl.addOption(pct, new Message(pct+"%"));
		}
		ctrl.setValue(this.getValue());
		ctrl.setMode(FormMode.EDIT);
		return ctrl;
	}
}
