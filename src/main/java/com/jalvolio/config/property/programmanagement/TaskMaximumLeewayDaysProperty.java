/*
 * Declares a required, overridable integer setting under task management, with a default of 1,
 * bounded below by 0 and above by 10.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessagePGM;

public class TaskMaximumLeewayDaysProperty extends PropertyDefinition {
	public TaskMaximumLeewayDaysProperty() {
		// The default is an Integer, unlike the string default of the zone percentage setting.
		super("LOTS.pm.TASK_MAXIMUM_LEEWAY_DAYS", 1, true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.TASK_MANAGEMENT);
		this.setLabel(MessagePGM.TASK_MAXIMUM_LEEWAY_DAYS);
		this.setDescription(MessagePGM.TASK_MAXIMUM_LEEWAY_DAYS_DESC);
		this.setRequired(true);
		this.setMinimumValue(0);
		this.setMaximumValue(10);
	}
}
