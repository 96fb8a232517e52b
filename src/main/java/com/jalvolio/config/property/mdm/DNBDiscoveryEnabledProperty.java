/*
 * Declares this discovery provider's enable checkbox, defaulting to "false" and marked first in
 * the group that the provider's key, URL, username and password settings also use.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;

public class DNBDiscoveryEnabledProperty extends PropertyDefinition {
	public DNBDiscoveryEnabledProperty() {
		super("LOTS.mdm.discovery.dnb.ENABLED", "false", true);
		setCategory(MessageVSM.DISCOVERY_SERVICE_PROVIDERS);
		setFirstInGroup();
		setGroup(MessageVSM.DNB);
		setControlType(ControlType.CHECKBOX);
		setLabel(MessageVSM.ENABLE_DNB_DISCOVERY);
		setDescription(MessageVSM.ENABLE_DNB_DISCOVERY_DESCRIPTION);
	}
}
