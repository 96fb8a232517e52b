/*
 * Declares the external-authentication error URL property with an empty-string default. It is
 * filed under authentication with the other external redirect URLs.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;

public class SSMErrorURLProperty extends PropertyDefinition
{

  public SSMErrorURLProperty()
  {

    super("LOTS.sso.SSM_ERROR_URL_VALUE", "", true);
    setCategory(MessageAdministration.AUTHENTICATION);
    setGroup(MessageVSM.EXTERNAL_AUTH_REDIRECT_URLS);
    setLabel(MessageVSM.EXTERNAL_AUTH_ERROR_URL);
    setDescription(MessageVSM.EXTERNAL_AUTH_ERROR_URL_DESC);
  }

}
