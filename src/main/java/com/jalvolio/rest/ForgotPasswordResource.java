/*
 * Runs a multi-step forgotten-password flow posted as JSON, where the request's pass number picks
 * the step. forgotPassword looks up the user once, keeps it in _user and dispatches to the step.
 * Step 0 returns a security question and step 1 checks the answer. Step 2 checks the answer again,
 * or for users without question-and-answer goes straight to the reset. The reset stores a hashed
 * random password, mails it and records an audit entry, and every outcome is reported in the
 * response object rather than as an HTTP error.
 */
package com.jalvolio.rest;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.rest.model.ForgotPasswordRequest;
import com.jalvolio.rest.model.ForgotPasswordResponse;
import com.jalvolio.security.auth.AuthenticationProvider;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.LoginWorkflowUtility;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.UuidUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;

@Path("/forgotPassword")
public class ForgotPasswordResource
{
  private static final Logger s_log = Logger.getLogger(ForgotPasswordResource.class.getName());

  /**
   * Shared by all the workflow methods; it is reassigned on each call with a non-empty username
   * and is null when no user matches.
   */
  private ApplicationUser _user = null;

  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public ForgotPasswordResponse forgotPassword(ForgotPasswordRequest forgotPasswordInput,
                                               @Context HttpServletRequest request,
                                               @Context HttpServletResponse response)
  {
    // Headers go on first so every reply, error ones included, is marked not to be cached.
    ForgotUsernamePasswordUtility.resetCache(response);

    ForgotPasswordResponse forgotPasswordResponse = new ForgotPasswordResponse();
    Application app = null;
    try
    {
      // Runs headless as the admin user, with the locale from the caller's language cookie
      // deciding the language of the messages below.
      app = ForgotUsernamePasswordUtility.initApplication(request);
      String username = forgotPasswordInput.getUsername();
      int pass = forgotPasswordInput.getPass();

      if (!StringUtil.isEmptyString(username))
      {

        forgotPasswordResponse.setUsername(username);
        _user = LoginWorkflowUtility.getFirstMatchingUserFromUsername(username);

        // Any pass other than 0, 1 or 2 throws, and the catch below turns it into the generic
        // failure reply.
        switch(pass)
        {
          case 0: // first pass
          {
            workflowForFirstPass(forgotPasswordResponse);
           break;
          }
          case 1:
          {
            workflowForSecondPass(forgotPasswordResponse, forgotPasswordInput);
            break;
          }
          case 2:
          {
            // A user who has question-and-answer must still answer correctly; anyone else, an
            // unmatched username included, goes to the reset step, which checks the user itself.
            if ((_user != null) && _user.isSecurityQuestionAndAnswerApplicable())
            {
              workflowForSecondPass(forgotPasswordResponse, forgotPasswordInput);
            }
            else
            {
              workflowForThirdPass(forgotPasswordResponse);
            }
            break;
          }
          default:
            throw new RuntimeException("Invalid pass");
        }
      }
      else
      {
        forgotPasswordResponse.setIsSuccess(false);
        forgotPasswordResponse.setErrorMessage(MessageAdministration.PLEASE_ENTER_A_VALID_USERNAME.getTranslatedText());
      }
    }
    catch(Exception exception)
    {
      // The finally block still releases the application before this early return; app stays null
      // if its setup failed.
      s_log.error(exception);
      forgotPasswordResponse.setIsSuccess(false);
      forgotPasswordResponse.setErrorMessage("Failed to process correctly");
      return forgotPasswordResponse;
    }
    finally
    {
      DoAction.cleanupApplication(app);
    }
    return forgotPasswordResponse;
  }

  /**
   * When the feature is on and the user has no stored question, or the lookup failed, a question
   * picked from the username hash is shown, so the same name always sees the same question. When
   * the feature is off, nothing is set.
   */
  private void workflowForFirstPass(ForgotPasswordResponse response)
  {
    if (ForgotUsernamePasswordUtility.isUserSecurityQuestionAnswerEnabled())
    {
      setSecurityQuestionAndAnswer(response);
      if (StringUtil.isEmptyString(response.getSecurityQuestion()))
      {
        response.setSecurityQuestion(ForgotUsernamePasswordUtility.getPreselectedSecurityQuestion(response.getUsername()));
      }
    }
  }

  /**
   * The question must match exactly and the answer ignoring case, e.g. a stored "Rex" accepts
   * "rex". When the feature is off, securityAnswer stays null, so a user who needs
   * question-and-answer cannot pass.
   */
  private void workflowForSecondPass(ForgotPasswordResponse response, ForgotPasswordRequest forgotPasswordInput)
  {
    String securityAnswer = null;

    String userAnsweredSecurityQuestion = forgotPasswordInput.getSecurityQuestion();
    String userAnsweredSecurityAnswer = forgotPasswordInput.getSecurityAnswer();

    if (ForgotUsernamePasswordUtility.isUserSecurityQuestionAnswerEnabled())
    {
      securityAnswer = setSecurityQuestionAndAnswer(response);
    }
    if ((_user != null) && (ForgotUsernamePasswordUtility.isUserActive(_user))
                        && (_user.isResetPasswordApplicable()))
    {
      if (_user.isSecurityQuestionAndAnswerApplicable())
      {
        if (userAnsweredSecurityQuestion.equals(response.getSecurityQuestion())
            && (userAnsweredSecurityAnswer.equalsIgnoreCase(securityAnswer)))
        {
          workflowForThirdPass(response);
        }
        else
        {
          response.setIsSuccess(false);
          response.setErrorMessage(MessageAdministration.USERNAME_OR_SECURITY_ANSWER_INCORRECT.getTranslatedText());
        }
      }
      else
      {
        response.setResponseMessage(MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_IF_NO_EMAIL_CHECK_OR_CALL.getTranslatedText());
      }
    }
    else
    {
      // A missing, inactive or non-resettable user gets the same replies as a real one: the
      // generic notice when the feature is off, the wrong-answer error when it is on.
      if (!ForgotUsernamePasswordUtility.isUserSecurityQuestionAnswerEnabled())
      {
        response.setResponseMessage(MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_IF_NO_EMAIL_CHECK_OR_CALL.getTranslatedText());
      }
      else
      {
        response.setIsSuccess(false);
        response.setErrorMessage(MessageAdministration.USERNAME_OR_SECURITY_ANSWER_INCORRECT.getTranslatedText());
      }
    }
  }

  /**
   * The new password is a random UUID; only its hash, salted with the user's uuId, is stored with
   * the reset time, and the plain value goes only into the email body. Users who fail the check
   * get the same success message with no change or email, so the reply does not show whether a
   * reset happened.
   */
  public void workflowForThirdPass(ForgotPasswordResponse response)
  {
    if ((_user != null) && (ForgotUsernamePasswordUtility.isUserActive(_user)) && (_user.isResetPasswordApplicable()))
    {
      try
      {
        String newPassword = UuidUtil.newUuid();

        AuthenticationProvider authProvider = AuthenticationProviderFactory.getInstance().getAuthenticationProvider();
        String resetHash = authProvider.getHashedPassword("SSM", newPassword, (String) _user.getValue("uuId"));
        _user.setResetHash(resetHash);
        _user.setResetTime(new Date());
        // The commit comes only after the email and the audit entry, so a send failure jumps to
        // the catch without committing.
        _user.saveOrUpdate();
        String emailBody = _user.getResetPasswordBodyText(newPassword);

        ForgotUsernamePasswordUtility.
        sendEmail(MessageAdministration.RESET_PASSWORD_LINK.getTranslatedText(_user), emailBody, _user.getEmail());
        response.setIsSuccess(true);
        response.setResponseMessage(MessageAdministration.A_LINK_HAS_BEEN_SENT_TO_THE_EMAIL_IN_YOUR_PROFILE.getTranslatedText());
        FieldTracking fieldTracking = FieldTracking.createTrackingForDataAction(_user,
            MessageAdministration.FORGOT_PASSWORD_TITLE.getTranslatedText(_user),
            Message.N_A,
            Message.N_A,
            Message.N_A,
            MessageAdministration.RESET_PASSWORD_LINK);
        fieldTracking.saveOrUpdate();
        PersistenceService.getInstance().commit();
      }
      catch(Exception e1)
      {
        s_log.error("Exception while resetting password for user " + _user.getDisplayName(), e1);
        response.setIsSuccess(false);
        response.setErrorMessage(MessageAdministration.ERROR_OCCURRED_WHILE_SENDING_EMAIL.getTranslatedText());
      }
    }
    else
    {
      response.setIsSuccess(true);
      response.setResponseMessage(MessageAdministration.A_LINK_HAS_BEEN_SENT_TO_THE_EMAIL_IN_YOUR_PROFILE.getTranslatedText());
    }
  }

  /**
   * Returns the stored answer for the caller to compare against. A failed preference lookup clears
   * the question and returns null; with no user, a hash-picked question is set and null is
   * returned.
   */
  private String setSecurityQuestionAndAnswer(ForgotPasswordResponse response)
  {
    String securityAnswer = null;
    if (_user != null)
    {
      UserPreferences userPref;
      try
      {
        userPref = UserPreferences.getInstance(_user);
        response.setSecurityQuestion(userPref.getString(ApplicationUser.SECURITY_QUESTION));
        securityAnswer = userPref.getString(ApplicationUser.SECURITY_ANSWER);
      }
      catch (Exception e)
      {
        s_log.debug(e);
        response.setSecurityQuestion(null);
      }
    }
    else
    {
      response.setSecurityQuestion(ForgotUsernamePasswordUtility.getPreselectedSecurityQuestion(response.getUsername()));
    }
    return securityAnswer;
  }
}
