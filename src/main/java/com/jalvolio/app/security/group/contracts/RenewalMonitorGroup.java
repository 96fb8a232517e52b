/*
 * Singleton Renewal Monitor group for "ECM" whose description simply repeats its name; it has
 * external value "N", no remote id, and is not a system group.
 */
package com.jalvolio.app.security.group.contracts;

import com.jalvolio.app.security.group.BaseApplicationGroup;

public class RenewalMonitorGroup extends BaseApplicationGroup {

	private static final RenewalMonitorGroup s_instance = new RenewalMonitorGroup();

	public static final String NAME = "Renewal Monitor";

	private RenewalMonitorGroup() {
		super(NAME, "Renewal Monitor", "N", null, "ECM");
	}

	public static RenewalMonitorGroup getInstance() {
		return s_instance;
	}

}
