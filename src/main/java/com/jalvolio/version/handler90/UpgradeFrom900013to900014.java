/*
 * Upgrade step from 9.0.0.0.13 to 9.0.0.0.14 with a single task that synchronizes the gateway
 * supplier-status reference seed set.
 */
package com.jalvolio.version.handler90;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

/**
 * Add gateway supplier statuses to reference data
 * 
 *
 */
public class UpgradeFrom900013to900014 extends MultiTaskUpgradeHandler{
	
	public UpgradeFrom900013to900014(){
		super(new Version(9,0,0,0,13), new Version(9,0,0,0,14));
		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_SUPPLIER_STATUS));
	}
}
