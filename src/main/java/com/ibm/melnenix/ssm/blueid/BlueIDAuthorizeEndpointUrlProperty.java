/*
 * Declares a property definition under the key LOTS.auth.BLUEID_AUTHORIZE_ENDPOINT_URL with an
 * empty default, filed in the authentication category and the IBMID group.
 */
package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;

/**
 * Defines the authorize endpoint url property for the blueId
 */
public class BlueIDAuthorizeEndpointUrlProperty extends BlueIDPropertyDefinition {

	public BlueIDAuthorizeEndpointUrlProperty() {
		super("LOTS.auth.BLUEID_AUTHORIZE_ENDPOINT_URL", "", true);
		setCategory(MessageAdministration.AUTHENTICATION);
		setGroup(MessageVSM.IBMID);
		setLabel(MessageVSM.BLUEID_AUTHORIZE_ENDPOINT_URL);
		// The label message is reused as the description, so both resolve to the same text.
		setDescription(MessageVSM.BLUEID_AUTHORIZE_ENDPOINT_URL);
	}
}
