/*
 * Serves as JSON the settings a page needs for its inactivity timeout: the base URLs of suite
 * applications the user can reach, the timeout numbers, and warning texts translated for the user.
 * get builds an application instance as the authenticated caller and fills
 * SessionTimeoutProperties from the three helper methods. The instance is released in every case.
 */
package com.jalvolio.rest;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.ui.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.SecurityContext;

@Path("/session-timeout-config")
public class SessionTimeoutConfig
{

  @Context
  private SecurityContext securityContext;

  /**
   * VSM's URL always comes first. Each other installed app is added when enabled for the user,
   * except PGM, which is never added. ECM is added for external users only when ECM access for
   * external users is enabled.
   */
  private List<String> getSuiteAppUrls(ApplicationUser user)
  {
    List<String> ret = new ArrayList<String>();
    ret.add(SuiteApplicationDefinition.getBaseUrl("VSM"));
    List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
    for (String appName : installedAppNames)
    {
      if (user.isSuiteAppEnabled(appName))
      {
        if (!"PGM".equals(appName) && (!"ECM".equals(appName) || !user.isExternalUser() || GatewayProperties.isECMAccessEnabledForExternalUsers()))
        {
          ret.add(SuiteApplicationDefinition.getBaseUrl(appName));
        }
      }
    }
    return ret;
  }

  private Map<String,Integer> getProperties()
  {
    Map<String, Integer> ret = new HashMap<String, Integer>();
    int idleSeconds = ApplicationProperties.MAX_INACTIVE_INTERVAL;     /* in seconds */
    ret.put("timeout", idleSeconds);
    ret.put("countdown", GatewayProperties.getInactivityTimeoutCountdown());
    // Half the idle timeout, capped at 600 seconds; with integer division 1800 gives 600 and 901
    // gives 450.
    int heartbeat = Math.min(idleSeconds / 2, 10 * 60);
    ret.put("heartbeat", heartbeat);
    return ret;
  }

  private Map<String,String> getMessages(ApplicationUser user)
  {
    Map<String, String> ret = new HashMap<String, String>();
    // split the translated message around the "000" countdown placeholder
    String message = MessageVSM.INACTIVITY_TIMEOUT_MESSAGE.args(new Object[]{"000"}).getTranslatedText(user);
    int placeholderIndex = message.indexOf("000");
    if (placeholderIndex == -1)
    {
      // When the translation has no placeholder, the whole text goes before the countdown and a
      // single space after it.
      ret.put("message_pre", message);
      ret.put("message_post", " ");
    }
    else
    {
      ret.put("message_pre", message.substring(0, placeholderIndex));
      // Skips the three placeholder characters; for "Logout in 000 seconds", pre is "Logout in "
      // and post is " seconds".
      ret.put("message_post", message.substring(placeholderIndex+3));
    }
    ret.put("message_link", MessageVSM.INACTIVITY_TIMEOUT_LINK.getTranslatedText(user));
    ret.put("message_done", MessageVSM.LOGIN_SCREEN_TIMEOUT.getTranslatedText(user));
    return ret;
  }

  /**
   * The reply body; only get creates it, through the private constructor, and its three parts are
   * read back through the getters.
   */
  public static class SessionTimeoutProperties
  {
    private List<String> suiteAppUrls;
    private Map<String, Integer> properties;
    private Map<String, String> messages;

    private SessionTimeoutProperties(List<String> suiteAppUrls, Map<String, Integer> properties, Map<String, String> messages)
    {
      this.suiteAppUrls = suiteAppUrls;
      this.properties = properties;
      this.messages = messages;
    }


    public List<String> getSuiteAppUrls()
    {
      return suiteAppUrls;
    }

    public Map<String, Integer> getProperties()
    {
      return properties;
    }

    public Map<String, String> getMessages()
    {
      return messages;
    }
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public SessionTimeoutProperties get()
  {
    Application appInstance = null;
    try
    {
      String username = null;
      if (securityContext != null && securityContext.getUserPrincipal() != null)
      {
        username = securityContext.getUserPrincipal().getName();
      }
      if (username == null)
      {
        throw new RMException(new Message("Missing User Principal!"));
      }

      appInstance = DoAction.createApplicationInstance(username);
      ApplicationUser user = (ApplicationUser) appInstance.getApplicationUser();

      return new SessionTimeoutProperties( getSuiteAppUrls(user), getProperties(), getMessages(user) );
    }
    catch( RMException e )
    {
      // A missing principal or other RMException is rethrown unchecked as RMRuntimeException with
      // the same message.
      throw new RMRuntimeException(e.getMessage());
    }
    finally
    {
      DoAction.cleanupApplication(appInstance);
    }
  }
}
