/*
 * Declares a checkbox property, defaulting to the string "false", for the terms-of-use
 * show-each-time option for internal users. It is grouped under terms of use in single sign-on,
 * with its own label and description.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;

public class TermsOfUseShowEachtimeForInternalUserProperty extends PropertyDefinition
{

  public TermsOfUseShowEachtimeForInternalUserProperty()
  {

    super("LOTS.sso.tou.internaluser.SHOWEACHTIME", "false", true);
    setControlType(ControlType.CHECKBOX);
    setCategory(Message.SINGLE_SIGN_ON);
    setGroup(MessageVSM.TERMS_OF_USE);
    setLabel(MessageVSM.TERMS_OF_USE_SHOW_EACHTIME_FOR_INTERNAL_USER_PROPERTY);
    setDescription(MessageVSM.TERMS_OF_USE_SHOW_EACHTIME_FOR_INTERNAL_USER_PROPERTY_DESC);
  }
}
