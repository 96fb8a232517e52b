/*
 * Declares this discovery provider's enable checkbox, defaulting to "false", in the
 * discovery-provider category and marked first in its own group, with a label and description.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;

public class EquifaxDiscoveryEnabledProperty extends PropertyDefinition {
	public EquifaxDiscoveryEnabledProperty() {
		super("LOTS.mdm.discovery.equifax.ENABLED", "false", true);
		setCategory(MessageVSM.DISCOVERY_SERVICE_PROVIDERS);
		setFirstInGroup();
		setGroup(MessageVSM.EQUIFAX);
		setControlType(ControlType.CHECKBOX);
		setLabel(MessageVSM.ENABLE_EQUIFAX_DISCOVERY);
		setDescription(MessageVSM.ENABLE_EQUIFAX_DISCOVERY_DESCRIPTION);
	}
}
