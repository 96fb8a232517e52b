/*
 * Declares the provider's direct-key setting as plain text defaulting to empty, in the shared
 * provider category and group; label and description use one message.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;

public class DNBDiscoveryKeyProperty extends PropertyDefinition {
	public DNBDiscoveryKeyProperty() {
		super("LOTS.mdm.discovery.dnb.KEY", "", true);
		setCategory(MessageVSM.DISCOVERY_SERVICE_PROVIDERS);
		setGroup(MessageVSM.DNB);
		setLabel(MessageVSM.DNB_DIRECT_KEY);
		setDescription(MessageVSM.DNB_DIRECT_KEY);
	}
}
