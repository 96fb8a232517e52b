/*
 * Marks the step from 10.0.2.0.9 to 10.0.2.0.10; its constructor registers no task.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom100209to1002010 extends MultiTaskUpgradeHandler
{

	public UpgradeFrom100209to1002010()
	{
		super(new Version(10, 0, 2, 0, 9), new Version(10, 0, 2, 0, 10));

	}

}
