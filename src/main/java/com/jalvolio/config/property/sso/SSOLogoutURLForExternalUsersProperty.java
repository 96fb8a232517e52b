/*
 * Defines the configuration property that holds the SSO logout redirect URL for external users. It
 * is listed under the authentication category in the external-auth redirect URL group, with its
 * label and description taken from message keys.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;

public class SSOLogoutURLForExternalUsersProperty extends PropertyDefinition
{
    public SSOLogoutURLForExternalUsersProperty()
    {
        super("LOTS.sso.LOGOUT_URL_VALUE_FOR_EXTERNAL_USERS", "", true);

        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(MessageVSM.EXTERNAL_AUTH_REDIRECT_URLS);
        setLabel(MessageVSM.EXTERNAL_AUTH_LOGOUT_URL_FOR_EXTERNAL_USERS);
        setDescription(MessageVSM.EXTERNAL_AUTH_LOGOUT_URL_FOR_EXTERNAL_USERS_DESC);
    }
}
