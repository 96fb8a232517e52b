/*
 * Declares a hidden, overridable property with an empty default whose key is exposed as NAME,
 * holding the signer certificate's expiry date.
 */
package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;

public class BlueIDSignerCertificateExpirationDateProperty extends PropertyDefinition {
    /**
     * The upload dialog looks this key up and saves the date into it in MM/dd/yyyy form.
     */
    public static final String NAME = "LOTS.auth.BLUEID_CERT_EXPIRATION_DATE" ;
    public BlueIDSignerCertificateExpirationDateProperty() {
        super(
                NAME,"", true);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(MessageVSM.IBMID);
        setLabel(MessageVSM.BLUEID_SIGNER_CERTIFICATE_EXPIRATION_DATE);
        setHidden(true);
    }
}
