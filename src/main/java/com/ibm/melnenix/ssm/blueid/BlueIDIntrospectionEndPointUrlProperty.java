/*
 * Defines the introspection endpoint URL property with an empty default and the overridable flag
 * set, shown in the authentication category under IBMID.
 */
package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;

public class BlueIDIntrospectionEndPointUrlProperty extends BlueIDPropertyDefinition {

	public BlueIDIntrospectionEndPointUrlProperty()
	{
		super("LOTS.auth.BLUEID_INTROSPECTION_ENDPOINT_URL", "", true);
		setCategory(MessageAdministration.AUTHENTICATION);
		setGroup(MessageVSM.IBMID);
		setLabel(MessageVSM.BLUEID_INTROSPECTION_ENDPOINT_URL);
		setDescription(MessageVSM.BLUEID_INTROSPECTION_ENDPOINT_URL);
	}
}
