/*
 * Resets another user's password for the authenticated caller, given a username form field. It
 * builds an application instance as the caller and checks that the caller may administer the
 * target. It then runs the reset action through a form bound to that user. Each handled outcome is
 * HTTP 200 plain text, "OK" or the error message, so callers must read the body.
 */
package com.jalvolio.rest;

import com.jalvolio.app.user.ResetPasswordAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;

import java.io.IOException;

import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

@Path("/resetPassword")
public class ResetPassword {

    @Context
    private SecurityContext securityContext;

    @POST
    public Response resetPassword(@FormParam("username")String username)
            throws IOException
    {
        Application appInstance = null;
        try
        {
            String actorName = null;
            // The caller's name comes only from the request's security principal; without one the
            // request is refused.
            if (securityContext != null && securityContext.getUserPrincipal() != null)
            {
                actorName = securityContext.getUserPrincipal().getName();
            }
            if (actorName == null)
            {
                throw new RMException(new Message("Missing User Principal!"));
            }

            appInstance = DoAction.createApplicationInstance(actorName);
            ApplicationUser actor = (ApplicationUser) appInstance.getApplicationUser();

            ApplicationUser user = (ApplicationUser) ApplicationUser.findByUsername(username);

            // A caller who cannot administer the user still passes when any of their suite
            // applications is named "ESP" and enabled; Boolean.TRUE.equals treats a null flag as
            // disabled.
            if (!DoAction.canActorAdministerUser(actor, user))
            {
                boolean enabledForSourcing = false;
                for (SuiteApplication suiteApplication : actor.getApplications())
                {
                    if ("ESP".equals(suiteApplication.getName()) && Boolean.TRUE.equals(suiteApplication.isEnabled()))
                    {
                        enabledForSourcing = true;
                        break;
                    }
                }
                if (!enabledForSourcing)
                {
                    throw new RMException(new Message("User: " + actorName +
                            " is not authorized to administer: " + username));
                }
            }

            // An inactive user is left unchanged but still gets "OK".
            if (user.isActive())
            {
                // When the user has an email address and the admin user has none, the reset is
                // refused before anything changes.
                if (user.getEmail() != null && AdminUser.getInstance().getUser().getEmail() == null)
                {
                    throw new RMException(MessageAdministration.ADMIN_DOES_NOT_HAVE_EMAIL_ADDRESS_NO_EMAIL_SENT);
                }
                // The form uses the com.jalvolio.model.ApplicationUser definition, while its
                // object is the mdm ApplicationUser found above.
                BaseForm form = DoAction.createForm(com.jalvolio.model.ApplicationUser.DEFINITION);
                form.setObject(user);
                DataAction action = new ResetPasswordAction();
                action.setForm(form);
                action.doAction();
            }

            return Response.ok().entity("OK").type(MediaType.TEXT_PLAIN_TYPE).build();
        }
        catch (RMException e)
        {
            // Only RMException becomes a reply; other exceptions propagate, and the finally block
            // releases the application either way.
            return Response.ok().entity(e.getMessage()).type(MediaType.TEXT_PLAIN_TYPE).build();
        }
        finally
        {
            DoAction.cleanupApplication(appInstance);
        }

    }

}
