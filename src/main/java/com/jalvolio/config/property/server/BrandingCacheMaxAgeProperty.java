/*
 * Declares a numeric server property with a default of 28800 and a range of 0 to 604800. Its
 * change warning flags a new value below 30 when that value parses as an integer.
 */
package com.jalvolio.config.property.server;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.util.ObjectUtil;

public class BrandingCacheMaxAgeProperty extends PropertyDefinition
{

  public BrandingCacheMaxAgeProperty()
  {

    super("LOTS.server.BRANDING_CACHE_MAX_AGE", 28800, false);
    setCategory(Message.PERFORMANCE);
    setGroup(MessageVSM.BRANDING_CACHE);
    setLabel(MessageVSM.BRANDING_CACHE_MAX_AGE);
    setDescription(MessageVSM.BRANDING_CACHE_MAX_AGE_DESC);

    setMinimumValue(0);
    setMaximumValue(604800);
  }

  public Message getChangeWarning(Object oldValue, Object newValue)
  {

    // When the value has not changed, no warning is produced and the new value is never parsed.
    if (ObjectUtil.equals(oldValue, newValue))
    {
      return null;
    }

    try
    {
      int maxAge = Integer.parseInt(String.valueOf(newValue));
      // For example, 29 returns the warning and 30 returns null. A non-numeric value such as "abc"
      // lands in the catch block and also yields null.
      if (maxAge >= 30)
      {
        return null;
      }
      return MessageVSM.BRANDING_CACHE_WARNING;
    }
    catch (NumberFormatException e)
    {
      // ignored
    }

    return null;
  }
}
