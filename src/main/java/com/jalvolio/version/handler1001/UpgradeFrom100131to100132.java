package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * Resets the initial sync flag for user DTOs so that users are synchronized
 * again and pick up the kindOfAuth property.
 */
public class UpgradeFrom100131to100132 extends MultiTaskUpgradeHandler {

	public UpgradeFrom100131to100132() {
		super(new Version(10, 0, 1, 3, 1), new Version(10, 0, 1, 3, 2));
		
		// The entity_type string must match the stored class name exactly. Every matching mapping
		// row is reset, not just one per user.
		String sql = "UPDATE sync_clientdtomap SET initial_sync_ok = 0 WHERE entity_type = 'com.melnenix.vsm.sync.dto.UserDTO'";
		
		addTask(new SQLTask(sql, "Force initial user sync with new kindOfAuth property"));
	}
}
