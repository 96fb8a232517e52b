package com.jalvolio.version.handler10139;

import com.jalvolio.app.gateway.seeddata.CognosReportingSeedData;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom10138to101390 extends MultiTaskUpgradeHandler {
	public UpgradeFrom10138to101390() {
		super(new Version(10, 1, 3, 8, Integer.MAX_VALUE), new Version(10, 1, 3, 9, 0));
	}

	/**
	 * Does not call super.doUpgrade, so only the Cognos seed data synchronization runs here.
	 */
	@Override
	public void doUpgrade() throws UpgradeException {
		try {
			CognosReportingSeedData data = new CognosReportingSeedData();
			data.synchronize();
		} catch (RMException e) {
			throw new UpgradeException(e);
		}
	}
}
