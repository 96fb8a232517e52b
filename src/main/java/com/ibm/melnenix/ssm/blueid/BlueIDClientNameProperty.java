/*
 * Defines the client name property with an empty default and the overridable flag set, shown in
 * the authentication category under IBMID.
 */
package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;

public class BlueIDClientNameProperty extends BlueIDPropertyDefinition {

	public BlueIDClientNameProperty()
	{
		super("LOTS.auth.BLUEID_CLIENTNAME","", true);
		setCategory(MessageAdministration.AUTHENTICATION);
		setGroup(MessageVSM.IBMID);
		setLabel(MessageVSM.BLUEID_CLIENTNAME);
		setDescription(MessageVSM.BLUEID_CLIENTNAME);
	}
}
