package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;

/**
 * <b>EquifaxDiscoveryURLProperty</b> is used as the property
 * definition for the URL being used for Equifax discovery services.
 */
public class EquifaxDiscoveryURLProperty extends PropertyDefinition 
{
	public EquifaxDiscoveryURLProperty()
	{
		// This endpoint is used until an administrator saves another URL in the same provider
		// group.
		super("LOTS.mdm.discovery.equifax.URL", "https://www7.austintetra.com/Melnenix/webservices/WebServices.asmx", true);
		setCategory(MessageVSM.DISCOVERY_SERVICE_PROVIDERS);
		setGroup(MessageVSM.EQUIFAX);
		setLabel(MessageVSM.DISCOVERY_URL);
		setDescription(MessageVSM.DISCOVERY_URL_DESCRIPTION);		
	}
}
