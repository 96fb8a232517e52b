/*
 * Declares the client inactivity-timeout countdown as a required numeric property under user
 * sessions. It defaults to 20 and is limited to the range 5 through 180.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;

public class InactivityTimeoutCountdownProperty extends PropertyDefinition
{

  public InactivityTimeoutCountdownProperty()
  {

    super("LOTS.client.INACTIVITY_TIMEOUT_COUNTDOWN", 20, true);
    setCategory(MessageAdministration.USER_SECURITY);
    setGroup(MessageAdministration.USER_SESSIONS);
    setLabel(MessageVSM.INACTIVITY_TIMEOUT_COUNTDOWN);
    setDescription(MessageVSM.INACTIVITY_TIMEOUT_COUNTDOWN_DESC);
    setRequired(true);
    setMinimumValue(5);
    setMaximumValue(180);
  }
}
