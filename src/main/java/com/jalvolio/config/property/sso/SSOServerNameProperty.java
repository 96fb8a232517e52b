/*
 * Declares the SSO server-name property as a text field with no default value. It is grouped with
 * the suite settings under single sign-on.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;

public class SSOServerNameProperty extends PropertyDefinition
{

  public SSOServerNameProperty()
  {

    super("LOTS.sso.SERVER_NAME", null);
    setCategory(Message.SINGLE_SIGN_ON);
    setControlType(ControlType.TEXT_FIELD);
    setGroup(MessageVSM.SUITE_GROUP);
    setLabel(MessageVSM.SERVER_NAME);
  }
}
