/*
 * Passes each setting straight to the injected SyncServerManager, so a test context can configure
 * the server through plain setters.
 */
package com.ibm.melnenix.unittest.framework;

import com.melnenix.sync.server.LocalClientConfig;
import com.melnenix.sync.server.SyncServerManager;

import java.io.File;
import java.net.URL;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Lets unit tests configure the {@link SyncServerManager} dynamically
 * by forwarding the settings to it.
 */
public class SyncServerManagerUnitTestConfigurator
{
	/**
	 * Every setter dereferences this field, so it must be injected before any setting is applied.
	 */
	@Autowired
	private SyncServerManager ssm;

	public void setServerSideClientConfig(Set<LocalClientConfig> clients)
	{
		ssm.setServerSideClientConfig(clients);
	}

	public void setSyncServerHome(File home)
	{
		ssm.setSyncServerHome(home);
	}
	
	public void setTransmitterNotificationURL(URL notifLocation)
	{
		ssm.setTransmitterNotificationURL(notifLocation);
	}
	
	public void setCleanupThreadEnabled(boolean cleanupEnabled)
	{
		ssm.setCleanupThreadEnabled(cleanupEnabled);
	}
}
