/*
 * Declares the SSO server URL prefix property as a text field with no default value. It sits in
 * the suite group under single sign-on.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;

public class SSOServerUrlPrefixProperty extends PropertyDefinition
{

  public SSOServerUrlPrefixProperty()
  {

    super("LOTS.sso.SERVER_URL_PREFIX", null);
    setCategory(Message.SINGLE_SIGN_ON);
    setControlType(ControlType.TEXT_FIELD);
    setGroup(MessageVSM.SUITE_GROUP);
    setLabel(MessageVSM.SERVER_URL_PREFIX);
  }
}
