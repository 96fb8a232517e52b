/*
 * Moves the version from 10.0.1.0.6 to 10.0.1.0.7 without doing any work, because the empty
 * doUpgrade adds no tasks and runs no statements.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom100106to100107 extends MultiTaskUpgradeHandler {

	public UpgradeFrom100106to100107() {
		super(new Version(10, 0, 1, 0, 6), new Version(10, 0, 1, 0, 7));
	}

	@Override
	public void doUpgrade() throws UpgradeException {
	}

}
