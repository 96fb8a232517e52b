package com.jalvolio.ui.servlet;

import com.ibm.ssm.config.mgmt.client.CallbackResult;
import com.ibm.ssm.config.mgmt.client.bootstrap.ConfigFrameworkBootstrapCallback;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.SystemInitializer;

/**
 * Reacts to the Config Framework finishing its configuration load: shutdown on failure, branding
 * redeploy on success.
 */
public class SSMConfigFrameworkBootstrapCallback implements
		ConfigFrameworkBootstrapCallback
{
	/**
	 * Handles the notification that loading the configurations of the
	 * Config Framework failed by initiating a system shutdown.
	 *
	 * @param result
	 *            the failure result of loading the configurations.
	 */
	public void onFailure(CallbackResult result)
	{
		// A null result still starts the shutdown, with a null cause.
		ShutdownService.initiateSystemShutdown(result == null ? null : result.getCause());

	}

	/**
	 * Handles the notification that loading the configurations of the
	 * Config Framework succeeded by redeploying the active branding packages.
	 *
	 * @param result
	 *            the success result of loading the configurations.
	 */
	public void onSuccess(CallbackResult result)
	{
    	// Before system initialization nothing is redeployed.
    	if (SystemInitializer.isInitialized())
    	{
    		boolean psCreated = false;
    		try
    		{
    	        // The redeploy needs a persistence service on the calling thread. If the thread
    	        // has none, one is created only for this call.
    	        if (PersistenceService.getInstance() == null)
    	        {
    	            // this thread has no persistence service yet, so initialize
    	            // the connection pool
    	            PersistenceService.init();

    	            // create a persistence service for this thread
    	            PersistenceService.setInstance(new PersistenceService());
    	            psCreated = true;
    	        }

    	        BrandingUtility.redeployActiveBrandingPackages();
    		}
    		finally
    		{
    			// Only a service created above is closed and cleared. A service the thread already
    			// had is left open.
    			if (psCreated)
    			{
    				// release the persistence service created above
    	            PersistenceService.closeInstance();
    	            PersistenceService.clearInstance();
    			}
    		}
    	}
	}
}
