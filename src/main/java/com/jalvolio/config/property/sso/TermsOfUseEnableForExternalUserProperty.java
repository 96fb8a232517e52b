/*
 * Declares a checkbox property that turns the terms-of-use option on for external users, stored
 * with the string default "false". It shares its description message with
 * TermsOfUseEnableForInternalUserProperty.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;

public class TermsOfUseEnableForExternalUserProperty extends PropertyDefinition
{

  public TermsOfUseEnableForExternalUserProperty()
  {

    super("LOTS.sso.tou.externaluser.ENABLED", "false", true);
    setCategory(Message.SINGLE_SIGN_ON);
    setGroup(MessageVSM.TERMS_OF_USE);
    setControlType(ControlType.CHECKBOX);
    setLabel(MessageVSM.TERMS_OF_USE_ENABLE_FOR_EXTERNAL_USER_PROPERTY);
    setDescription(MessageVSM.TERMS_OF_USE_ENABLE_PROPERTY_DESC);
  }
}
