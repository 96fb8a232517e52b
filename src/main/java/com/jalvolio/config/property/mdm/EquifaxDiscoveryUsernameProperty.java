package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;

/**
 * <b>EquifaxDiscoveryUsernameProperty</b> is used as the property
 * definition for the username required for the Equifax service.
 */
public class EquifaxDiscoveryUsernameProperty extends PropertyDefinition 
{

	/**
	 * The username is stored and shown as plain text, unlike the password. It shares its category
	 * and group with the URL and password.
	 */
	public EquifaxDiscoveryUsernameProperty()
	{
		/* By default set the username to the web services account */
		super("LOTS.mdm.discovery.equifax.USERNAME", "MelnenixWebServices", true);
		setCategory(MessageVSM.DISCOVERY_SERVICE_PROVIDERS);
		setGroup(MessageVSM.EQUIFAX);
		setLabel(MessageVSM.DISCOVERY_USERNAME);
		setDescription(MessageVSM.DISCOVERY_USERNAME_DESCRIPTION);
	}
}
