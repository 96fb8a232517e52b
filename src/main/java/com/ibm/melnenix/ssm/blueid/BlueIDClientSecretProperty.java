/*
 * Defines the client secret property with an empty default and the overridable flag set, shown in
 * the authentication category under the IBMID group.
 */
package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;

public class BlueIDClientSecretProperty extends BlueIDPropertyDefinition {
    public BlueIDClientSecretProperty() {
        super(
                "LOTS.auth.BLUEID_CLIENTSECRET", "", true);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(MessageVSM.IBMID);
        setLabel(MessageVSM.BLUEID_CLIENTSECRET);
        setDescription(MessageVSM.BLUEID_CLIENTSECRET);
    }
}
