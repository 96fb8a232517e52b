/*
 * Registers the system property keyed LOTS.system.GATEWAY_URL as a text field in the system
 * administration group, using one message for both its label and description.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;

public class GatewayUrlProperty extends PropertyDefinition {
	public GatewayUrlProperty() {
		super("LOTS.system.GATEWAY_URL", null);
		setCategory(Message.SYSTEM);
		setGroup(Message.SYSTEM_ADMINISTRATION);
		setLabel(MessageVSM.GATEWAY_URL);
		setControlType(ControlType.TEXT_FIELD);
		setDescription(MessageVSM.GATEWAY_URL);
	}
}
