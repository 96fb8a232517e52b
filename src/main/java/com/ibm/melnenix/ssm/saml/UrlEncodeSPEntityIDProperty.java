/*
 * Declares the SAML2 authentication setting stored under NAME. Its default is "false", and it is
 * shown as a checkbox in the SAML2 group of the authentication category. Its label and help text
 * come from the two messages below.
 */
package com.ibm.melnenix.ssm.saml;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;

/**
 * SAML2 authentication property shown as a checkbox: whether the SP entity ID sent to the IdP is
 * URL-encoded.
 */
public class UrlEncodeSPEntityIDProperty extends PropertyDefinition {
    public static final String NAME = "LOTS.auth.SAML2_URL_ENCODE_SP_ENTITY_ID";

    public static final Message URL_ENCODE_SP_ENTITY_ID = new Message("URL_ENCODE_SP_ENTITY_ID");
    public static final Message URL_ENCODE_SP_ENTITY_ID_HELPTEXT = new Message("URL_ENCODE_SP_ENTITY_ID_HELPTEXT");

    public UrlEncodeSPEntityIDProperty() {
        // The default is passed as the string "false", not as a boolean.
        super(NAME, "false", true);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(MessageVSM.SAML2);
        setControlType(ControlType.CHECKBOX);
        setLabel(URL_ENCODE_SP_ENTITY_ID);
        setDescription(URL_ENCODE_SP_ENTITY_ID_HELPTEXT);
    }
}
