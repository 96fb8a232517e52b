/*
 * Defines the program-management configuration property for enabling update-all on projects,
 * places it in the task-management group with its localized label and description, and marks it
 * not editable.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessagePGM;

public class EnableProjectUpdateAllProperty extends PropertyDefinition
{
    public EnableProjectUpdateAllProperty()
    {
        super("LOTS.pm.ENABLE_PROJECT_UPDATE_ALL", true, false);
        setCategory(MessagePGM.PROGRAM_MANAGEMENT);
        setGroup(MessagePGM.TASK_MANAGEMENT);
        setLabel(MessagePGM.ENABLE_PROJECT_UPDATE_ALL);
        setDescription(MessagePGM.ENABLE_PROJECT_UPDATE_ALL_DESC);
        setEditable(false);
    }
}
