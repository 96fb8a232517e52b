/*
 * Declares the provider's service URL setting with a built-in default address, in the shared
 * provider category and group; label and description use one message.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;

public class DNBDiscoveryURLProperty extends PropertyDefinition {
	public DNBDiscoveryURLProperty() {
		super("LOTS.mdm.discovery.dnb.URL", "http://dnbdirect-sandbox.dnb.com/DnBAPI-13/rest", true);
		setCategory(MessageVSM.DISCOVERY_SERVICE_PROVIDERS);
		setGroup(MessageVSM.DNB);
		setLabel(MessageVSM.DNB_DIRECT_URL);
		setDescription(MessageVSM.DNB_DIRECT_URL);
	}
}
