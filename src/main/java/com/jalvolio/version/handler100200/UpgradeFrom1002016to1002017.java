/*
 * Upgrades from 10.0.2.0.16 to 10.0.2.0.17 by overriding doUpgrade to synchronize
 * CognosReportingSeedData directly, instead of registering tasks.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.app.gateway.seeddata.CognosReportingSeedData;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom1002016to1002017 extends MultiTaskUpgradeHandler
{

	public UpgradeFrom1002016to1002017()
	{
		super(new Version(10, 0, 2, 0, 16), new Version(10, 0, 2, 0, 17));
	}

	@Override
	public void doUpgrade() throws UpgradeException
	{

		try
		{
			CognosReportingSeedData data = new CognosReportingSeedData();
			data.synchronize();
		}
		catch (RMException e)
		{
			// Wraps the RMException so that the failure leaves through the UpgradeException that
			// doUpgrade declares.
			throw new UpgradeException(e);
		}
	}
}
