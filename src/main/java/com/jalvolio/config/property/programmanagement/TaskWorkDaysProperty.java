/*
 * Defines the configuration property listing the days of the week on which work is done, as
 * java.util.Calendar day numbers. The comma-separated default "2,3,4,5,6" means Monday through
 * Friday. createControl renders a checkbox group with one choice per day, labelled through
 * DateUtil, preselects the current value and opens in edit mode.
 */
package com.jalvolio.config.property.programmanagement;

import java.util.Calendar;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.DateUtil;

public class TaskWorkDaysProperty extends PropertyDefinition {

	public TaskWorkDaysProperty() {
		super("LOTS.pm.TASK_WORK_DAYS", "2,3,4,5,6", true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.TASK_MANAGEMENT);
		this.setLabel(MessagePGM.WORK_DAYS);
		this.setDescription(MessagePGM.SPECIFIES_WHICH_DAYS_WORK_IS_DONE);
	}
	
	@Override
	public FormControl createControl() {
		ButtonGroupControl ctrl = new ButtonGroupControl(getLabel(), false, String.class, ButtonGroupControl.Style.CHECKBOX);
		ctrl.setHelpText(getDescription());
		// The choice keys "1" to "7" equal the Calendar constants SUNDAY (1) through SATURDAY (7),
		// so a stored "2" means Monday. Each key must stay in step with the constant passed beside
		// it.
		ctrl.addChoice("1", DateUtil.getDayOfWeekName(Calendar.SUNDAY));
		ctrl.addChoice("2", DateUtil.getDayOfWeekName(Calendar.MONDAY));
		ctrl.addChoice("3", DateUtil.getDayOfWeekName(Calendar.TUESDAY));
		ctrl.addChoice("4", DateUtil.getDayOfWeekName(Calendar.WEDNESDAY));
		ctrl.addChoice("5", DateUtil.getDayOfWeekName(Calendar.THURSDAY));
		ctrl.addChoice("6", DateUtil.getDayOfWeekName(Calendar.FRIDAY));
		ctrl.addChoice("7", DateUtil.getDayOfWeekName(Calendar.SATURDAY));
		
		ctrl.setVerticalOrientation(3);
		
		ctrl.setValue(this.getValue());
		ctrl.setMode(FormMode.EDIT);
		return ctrl;
	}	
}
