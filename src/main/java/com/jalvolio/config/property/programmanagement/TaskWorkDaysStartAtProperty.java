/*
 * Defines the configuration property for the time a work day starts, stored as minutes after
 * midnight. The default is 480 (8 * 60), which the list shows as 8:00am. createControl builds the
 * same half-hour drop-down as the end-of-day property, preselects the current value and opens in
 * edit mode.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

public class TaskWorkDaysStartAtProperty extends PropertyDefinition {

	public TaskWorkDaysStartAtProperty() {
		super("LOTS.pm.TASK_WORK_DAYS_START_AT", String.valueOf(8 * 60), true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.TASK_MANAGEMENT);
		this.setLabel(MessagePGM.WORK_DAYS_START_AT);
		this.setDescription(MessagePGM.SPECIFIES_WHEN_A_WORK_DAY_BEGINS);
	}
	
	@Override
	public FormControl createControl() {
		SelectControl hourCtrl = new SelectControl(getLabel(), false);
		hourCtrl.setHelpText(getDescription());
		int minute;
		// Morning options use values i*60 and i*60+30, with hour 0 labelled 12, so 0 shows 12:00am
		// and i=8 gives 480 labelled 8:00am, the default.
		for (int i=0; i<=11; i++) {
			minute = i * 60;
			hourCtrl.addOption(String.valueOf(minute), new Message((i == 0 ? 12 : i) + ":00" + "am"));
			hourCtrl.addOption(String.valueOf(minute+30), new Message((i == 0 ? 12 : i) + ":30" + "am"));
		}
		// Afternoon options add 720 minutes: i=0 gives 720 (12:00pm), and i=11 gives 1380 and 1410
		// (11:00pm and 11:30pm).
		for (int i=0; i<=11; i++) {
			minute = (i+12) * 60;
			hourCtrl.addOption(String.valueOf(minute), new Message((i == 0 ? 12 : i) + ":00" + "pm"));
			hourCtrl.addOption(String.valueOf(minute+30), new Message((i == 0 ? 12 : i) + ":30" + "pm"));
		}
		
		// Only multiples of 30 from 0 to 1410 appear as options, so a stored value off that grid
		// has no matching entry in the list.
		hourCtrl.setValue(this.getValue());
		hourCtrl.setMode(FormMode.EDIT);
		return hourCtrl;
	}	
}
