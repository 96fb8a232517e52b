/*
 * Upgrades from 10.0.2.0.18 to 10.0.2.0.19 by overriding doUpgrade to synchronize
 * FunctionalIndexesSeedData in place. It registers no tasks.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.app.gateway.seeddata.FunctionalIndexesSeedData;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom1002018to1002019 extends MultiTaskUpgradeHandler
{

	public UpgradeFrom1002018to1002019()
	{
		super(new Version(10, 0, 2, 0, 18), new Version(10, 0, 2, 0, 19));
	}

	@Override
	public void doUpgrade() throws UpgradeException
	{

		try
		{
			FunctionalIndexesSeedData data = new FunctionalIndexesSeedData();
			data.synchronize();
		}
		catch (RMException e)
		{
			// An RMException from synchronize is rethrown as an UpgradeException, the only checked
			// exception type that doUpgrade declares.
			throw new UpgradeException(e);
		}
	}
}
