/*
 * Declares the token endpoint URL setting in the IBMID group of authentication properties, with an
 * empty default value and one message used as both label and description.
 */
package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;

public class BlueIDTokenEndpointUrlProperty extends BlueIDPropertyDefinition {
		
	/**
     * Constructor.
     */
    public BlueIDTokenEndpointUrlProperty() {
        super("LOTS.auth.BLUEID_TOKEN_ENDPOINT_URL", "", true); //$NON-NLS-1$ //$NON-NLS-2$
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(MessageVSM.IBMID);

        setLabel(MessageVSM.BLUEID_TOKEN_ENDPOINT_URL);
        setDescription(MessageVSM.BLUEID_TOKEN_ENDPOINT_URL);
    }

}
