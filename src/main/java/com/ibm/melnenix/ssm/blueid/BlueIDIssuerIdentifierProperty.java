/*
 * Defines the issuer identifier property with an empty default and the overridable flag set, shown
 * in the authentication category under IBMID.
 */
package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;

public class BlueIDIssuerIdentifierProperty extends BlueIDPropertyDefinition {

	public BlueIDIssuerIdentifierProperty()
	{
		super("LOTS.auth.BLUEID_ISSUER_IDENTIFIER","", true);
		setCategory(MessageAdministration.AUTHENTICATION);
		setGroup(MessageVSM.IBMID);
		setLabel(MessageVSM.BLUEID_ISSUER_IDENTIFIER);
		setDescription(MessageVSM.BLUEID_ISSUER_IDENTIFIER);
	}
}
