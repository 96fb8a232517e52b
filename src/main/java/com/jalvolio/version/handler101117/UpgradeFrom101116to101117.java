package com.jalvolio.version.handler101117;

import com.jalvolio.app.gateway.seeddata.CognosReportingSeedData;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101116to101117 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101116to101117()  {
		super(new Version(10, 1, 1, 16, Integer.MAX_VALUE),
				new Version(10, 1, 1, 17, 0));
	}
	
	@Override
	public void doUpgrade() throws UpgradeException {
		
		// Any RMException from synchronization is rethrown wrapped in an UpgradeException, the
		// only checked exception this doUpgrade declares.
		try {
			new CognosReportingSeedData().synchronize();
		} catch (RMException e) {
			throw new UpgradeException(e);
		}
		
	}
}
