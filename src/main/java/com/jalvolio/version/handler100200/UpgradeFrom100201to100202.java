/*
 * Adds one function-based index task for the step from 10.0.2.0.1 to 10.0.2.0.2.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.version.CreateFunctionBasedIndexTask;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom100201to100202 extends MultiTaskUpgradeHandler
{

	public UpgradeFrom100201to100202()
	{
		super(new Version(10, 0, 2, 0, 1), new Version(10, 0, 2, 0, 2));

		// Index PROCESS_FI_IDX_100 on PROCESS covers UPPER(name) and record_state, in this array
		// order.
		this.addTask(new CreateFunctionBasedIndexTask("PROCESS_FI_IDX_100", "PROCESS", true, new String[]
		{ "UPPER(name)", "record_state" }));
	}

}
