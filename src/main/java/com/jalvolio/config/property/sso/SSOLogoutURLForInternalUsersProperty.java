/*
 * Defines the configuration property that holds the SSO logout redirect URL for internal users. It
 * sits in the same authentication category and redirect URL group as the external-user
 * counterpart, with its own label and description keys.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;

public class SSOLogoutURLForInternalUsersProperty extends PropertyDefinition
{
    public SSOLogoutURLForInternalUsersProperty()
    {
        super("LOTS.sso.LOGOUT_URL_VALUE_FOR_INTERNAL_USERS", "", true);

        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(MessageVSM.EXTERNAL_AUTH_REDIRECT_URLS);
        setLabel(MessageVSM.EXTERNAL_AUTH_LOGOUT_URL_FOR_INTERNAL_USERS);
        setDescription(MessageVSM.EXTERNAL_AUTH_LOGOUT_URL_FOR_INTERNAL_USERS_DESC);
    }
}
