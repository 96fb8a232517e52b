/*
 * Declares the enable flag for this discovery provider, defaulting to "false", with no category,
 * label or control type set.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;

public class BVDDiscoveryEnabledProperty extends PropertyDefinition {
	public BVDDiscoveryEnabledProperty() {
		super("LOTS.mdm.discovery.bvd.ENABLED", "false", true);
	}
}
