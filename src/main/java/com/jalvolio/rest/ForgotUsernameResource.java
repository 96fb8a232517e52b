/*
 * Handles a forgotten-username request posted as JSON. It validates the email address, finds the
 * active users registered with it, and mails all their usernames in one message to that address.
 * The same message is returned whether or not any user matched, so the reply does not reveal which
 * addresses have accounts. Failures come back as an error message in the response, not as an HTTP
 * error.
 */
package com.jalvolio.rest;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.rest.model.ForgotUsernameRequest;
import com.jalvolio.rest.model.ForgotUsernameResponse;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.LoginWorkflowUtility;
import com.jalvolio.util.StringUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;

@Path("/forgotUsername")
public class ForgotUsernameResource
{
  private static final Logger s_log = Logger.getLogger(ForgotUsernameResource.class.getName());

  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public ForgotUsernameResponse forgotUsername(ForgotUsernameRequest emailAddressJson,
                                               @Context HttpServletRequest request,
                                               @Context HttpServletResponse servletResponse)
  {
    // Set before any processing so every reply, error ones included, is covered.
    ForgotUsernamePasswordUtility.resetCache(servletResponse);
    ForgotUsernameResponse response = new ForgotUsernameResponse();
    Application app = null;
    try
    {
      app = ForgotUsernamePasswordUtility.initApplication(request);
      String emailAddress = emailAddressJson.getEmailAddress();
      if (StringUtil.isValidEmailAddress(emailAddress))
      {
        List<ApplicationUser> activeUsers = LoginWorkflowUtility.getMatchingActiveUsers(emailAddress);
        // All matching users go into a single subject and body, so one email lists every username
        // for the address.
        if (activeUsers.size() != 0)
        {
          try
          {
            Message subject = MessageAdministration.FORGOT_USERNAME_NOTIFICATION;
            String emailSubject = LoginWorkflowUtility.prepareEmailSubject(activeUsers, subject);
            StringBuilder emailBody = LoginWorkflowUtility.prepareEmailBody(activeUsers);
            ForgotUsernamePasswordUtility.sendEmail(emailSubject, emailBody.toString(), emailAddress);

            response.setResponseMessage(MessageAdministration.YOUR_USER_NAME_HAS_BEEN_SENT_IF_NO_EMAIL_CHECK_OR_CALL.getTranslatedText());
          }
          catch(RMException e)
          {
            // A mail failure gets its own error message; other exceptions fall to the outer catch
            // and its generic text.
            s_log.error(e);
            response.setSuccess(false);
            response.setErrorMessage(MessageAdministration.ERROR_OCCURRED_WHILE_SENDING_EMAIL.getTranslatedText());
          }
        }
        else
        {
          response.setResponseMessage(MessageAdministration.YOUR_USER_NAME_HAS_BEEN_SENT_IF_NO_EMAIL_CHECK_OR_CALL.getTranslatedText());
        }
      }
      else
      {
        response.setSuccess(false);
        response.setErrorMessage(Message.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS.getTranslatedText());
      }
    }
    catch(Exception exception)
    {
      // The finally block still releases the application before this early return; app stays null
      // if its setup failed.
      s_log.error("Exception occured while executing forgot username for "+emailAddressJson.getEmailAddress(), exception);
      response.setSuccess(false);
      response.setErrorMessage("Failed to process correctly");
      return response;
    }
    finally
    {
      DoAction.cleanupApplication(app);
    }
    return response;
  }
}
