package com.jalvolio.config.property.mdm;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.MessageVSM;

/**
 * <b>SLMDataSyncServerUrlProperty</b> is used as the property definition for setting the URL
 * of the SLM server.
 */
public class SLMDataSyncServerUrlProperty extends DataSyncServerUrlProperty 
{
	public SLMDataSyncServerUrlProperty()
	{
		super("LOTS.mdm.integration.slmUrl", MessageVSM.DATA_SOURCE_SYNC_SLM_SERVER_URL, MessageVSM.DATA_SOURCE_SYNC_SLM_SERVER_URL);
	}
	
	/**
	 * This method is invoked to retrieve the default server URL.
	 */
	public Object getDefault() 
	{
		// The default comes from gateway properties, not from the constructor.
		return GatewayProperties.SLM_URL;
	}
}
