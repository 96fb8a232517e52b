/*
 * Declares a required, overridable integer setting under task management, with a default of 2 and
 * allowed values from 0 to 5.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessagePGM;

public class TaskJeopardyGraceDaysProperty extends PropertyDefinition {
	public TaskJeopardyGraceDaysProperty() {
		super("LOTS.pm.TASK_JEOPARDY_GRACE_DAYS", 2, true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.TASK_MANAGEMENT);
		this.setLabel(MessagePGM.TASK_JEOPARDY_GRACE_DAYS);
		this.setDescription(MessagePGM.TASK_JEOPARDY_GRACE_DAYS_DESC);
		this.setRequired(true);
		this.setMinimumValue(0);
		// Together with setMinimumValue(0), this bounds the setting, and the default of 2 falls
		// within those bounds.
		this.setMaximumValue(5);
	}
}
