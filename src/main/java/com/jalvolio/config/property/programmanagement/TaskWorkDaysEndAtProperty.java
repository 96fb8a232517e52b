/*
 * Defines the configuration property for the time a work day ends, stored as minutes after
 * midnight. The default is 960 (16 * 60), which the list shows as 4:00pm. createControl builds a
 * drop-down with every half hour of the day under 12-hour labels, preselects the current value and
 * opens in edit mode.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

public class TaskWorkDaysEndAtProperty extends PropertyDefinition {

	public TaskWorkDaysEndAtProperty() {
		super("LOTS.pm.TASK_WORK_HOURS_END_AT", String.valueOf(16 * 60), true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.TASK_MANAGEMENT);
		this.setLabel(MessagePGM.WORK_DAYS_END_AT);
		this.setDescription(MessagePGM.SPECIFIES_WHEN_A_WORK_DAY_ENDS);
	}
	
	@Override
	public FormControl createControl() {
		SelectControl hourCtrl = new SelectControl(getLabel(), false);
		hourCtrl.setHelpText(getDescription());
		int minute;
		// Morning options: i=0 gives value 0 labelled 12:00am and value 30 labelled 12:30am, and
		// i=11 gives 660 and 690, labelled 11:00am and 11:30am.
		for (int i=0; i<=11; i++) {
			minute = i * 60;
			hourCtrl.addOption(String.valueOf(minute), new Message((i == 0 ? 12 : i) + ":00" + "am"));
			hourCtrl.addOption(String.valueOf(minute+30), new Message((i == 0 ? 12 : i) + ":30" + "am"));
		}
		// Afternoon options add 12 hours: i=0 gives 720 labelled 12:00pm, and i=4 gives 960
		// labelled 4:00pm. That makes 48 options in all, the last being 1410 (11:30pm).
		for (int i=0; i<=11; i++) {
			minute = (i+12) * 60;
			hourCtrl.addOption(String.valueOf(minute), new Message((i == 0 ? 12 : i) + ":00" + "pm"));
			hourCtrl.addOption(String.valueOf(minute+30), new Message((i == 0 ? 12 : i) + ":30" + "pm"));
		}
		
		hourCtrl.setValue(this.getValue());
		hourCtrl.setMode(FormMode.EDIT);
		return hourCtrl;
	}
}
