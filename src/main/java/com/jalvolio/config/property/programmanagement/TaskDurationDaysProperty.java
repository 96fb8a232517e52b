/*
 * Declares a required, overridable whole-number setting with a default of 5 and a lower bound of
 * 0; no upper bound is set.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessagePGM;

public class TaskDurationDaysProperty extends PropertyDefinition {
	public TaskDurationDaysProperty() {
		// The default is an Integer, unlike the string defaults of the text settings.
		super("LOTS.pm.TASK_DURATION_DAYS", 5, true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.TASK_MANAGEMENT);
		this.setLabel(MessagePGM.TASK_DURATION);
		this.setDescription(MessagePGM.TASK_DURATION_DESCRIPTION);
		this.setRequired(true);
		this.setMinimumValue(0);
	}
}
