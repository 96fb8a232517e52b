/*
 * Holds the helpers the forgot-username and forgot-password resources share. It sets up a headless
 * admin application in the caller's language and reads the security-question setting. It also
 * picks a stable question for a username, sends mail and marks replies as not cacheable.
 */
package com.jalvolio.rest;

import com.jalvolio.app.GatewayApplication;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.LoginWorkflowUtility;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.CookieUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ForgotUsernamePasswordUtility
{
  /**
   * The five candidate questions, in fixed order and untranslated; getPreselectedSecurityQuestion
   * indexes into this list.
   */
  private static final List<String>           _securityQuestions = new ArrayList<String>();

  static
  {
    _securityQuestions.add(MessageAdministration.SECURITY_QUESTION_OPTION_1.getUnTranslatedText());
    _securityQuestions.add(MessageAdministration.SECURITY_QUESTION_OPTION_2.getUnTranslatedText());
    _securityQuestions.add(MessageAdministration.SECURITY_QUESTION_OPTION_3.getUnTranslatedText());
    _securityQuestions.add(MessageAdministration.SECURITY_QUESTION_OPTION_4.getUnTranslatedText());
    _securityQuestions.add(MessageAdministration.SECURITY_QUESTION_OPTION_5.getUnTranslatedText());
  }

  /**
   * Only a cookie named "language" is read; without it the application keeps its default locale.
   */
  protected static Application initApplication(HttpServletRequest request)
    throws Exception
  {
    Application app = initApplication();
    Cookie langCookie = CookieUtil.getCookieByName("language", request.getCookies());
    if (langCookie != null)
    {
      String lang = langCookie.getValue();
      Locale locale = Language.getLocaleFromString(lang);
      app.setLocale(locale);
    }
    return app;
  }

  protected static Application initApplication()
    throws Exception
  {
    RequestContext.createHeadlessInstance();
    // The application is authenticated as the admin user, not as the requester.
    return GatewayApplication.createAuthenticatedInstance(AdminUser.getInstance());
  }

  public static boolean isUserSecurityQuestionAnswerEnabled()
  {
    return ApplicationProperties.isUserSecurityQuestionAnswerEnabled();
  }

  public static boolean isUserActive(ApplicationUser user)
  {
    return LoginWorkflowUtility.isUserActive(user);
  }

  /**
   * Maps a username to one of the five questions by its hash, so repeat requests for a name get
   * the same question. For example, a hash of -7 becomes 7, and 7 % 5 gives index 2, the third
   * question. For Integer.MIN_VALUE the negation stays negative, but Math.abs on the remainder
   * still keeps the index in 0 to 4.
   */
  public static String getPreselectedSecurityQuestion(String username)
  {
    int userHash = username.hashCode();
    if (userHash < 0)
    {
      userHash = userHash * -1;
    }
    int index = Math.abs(userHash % 5);
    return _securityQuestions.get(index);
  }

  public static void sendEmail(String emailSubject, String emailBody, String emailTo)
    throws RMException
  {
    LoginWorkflowUtility.sendEmail(emailSubject, emailBody, emailTo);
  }

  public static void resetCache(HttpServletResponse response)
  {
        response.addHeader("Cache-Control", "no-cache, no-store, must-revalidate");
        response.addHeader("Pragma", "no-cache");
        // An Expires date of 0 is the epoch, so the reply counts as already expired.
        response.setDateHeader ("Expires", 0);
  }
}
