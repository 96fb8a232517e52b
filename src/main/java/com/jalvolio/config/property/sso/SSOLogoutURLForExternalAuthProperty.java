/*
 * Declares the external-authentication logout URL property with an empty-string default. It is
 * filed under authentication alongside the login and error redirect URLs.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;

public class SSOLogoutURLForExternalAuthProperty extends PropertyDefinition
{

  public SSOLogoutURLForExternalAuthProperty()
  {

    super("LOTS.sso.EXTERNAL_AUTH_LOGOUT_URL", "", true);
    setCategory(MessageAdministration.AUTHENTICATION);
    setGroup(MessageVSM.EXTERNAL_AUTH_REDIRECT_URLS);
    setLabel(MessageVSM.EXTERNAL_AUTH_LOGOUT_URL);
    setDescription(MessageVSM.EXTERNAL_AUTH_LOGOUT_URL_DESC);
  }
}
