/*
 * Defines the checkbox setting that controls whether the SP entity ID is sent to the IdP,
 * defaulting to "false" and listed under the authentication category in the SAML2 group with its
 * own label and help text.
 */
package com.ibm.melnenix.ssm.saml;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;

public class SendSPEntityIDToIdPProperty extends PropertyDefinition{
    public static final String NAME = "LOTS.auth.SAML2_SEND_SP_ENTITY_ID_TO_IDP";
  public SendSPEntityIDToIdPProperty() {
      super(NAME, "false", true);
      setCategory(MessageAdministration.AUTHENTICATION);
      setGroup(MessageVSM.SAML2);
      setControlType(ControlType.CHECKBOX);
      setLabel(MessageVSM.SEND_SP_ENTITY_ID_TO_IDP);
      setDescription(MessageVSM.SEND_SP_ENTITY_ID_TO_IDP_HELPTEXT);
  }
}
