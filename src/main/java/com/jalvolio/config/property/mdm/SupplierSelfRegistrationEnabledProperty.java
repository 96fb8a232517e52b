/*
 * Defines the supplier self-registration switch, a boolean defaulting to true under a LOTS.file
 * key. It is shown as a checkbox in the system administration group, and the same message serves
 * as both label and description.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.version.handler.PropertyTask;

public class SupplierSelfRegistrationEnabledProperty extends PropertyDefinition
{
	PropertyTask propertyTask;
	public SupplierSelfRegistrationEnabledProperty()
	{
		super( "LOTS.file.SUPPLIER_SELF_REGISTRATION_ENABLED", true );
		setCategory( Message.SYSTEM );
		setControlType(ControlType.CHECKBOX);
		setGroup(Message.SYSTEM_ADMINISTRATION);
		setLabel(MessageVSM.SUPPLIER_SELF_REGISTRATION_ENABLED);
		setDescription(MessageVSM.SUPPLIER_SELF_REGISTRATION_ENABLED);
	}
	
	
}
