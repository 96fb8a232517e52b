/*
 * Suspends a contact for the authenticated caller, taking the contact's email address from the
 * "username" form field. After checking the caller's principal and their right to administer the
 * contact, it runs the suspend action through a form bound to the contact. Each handled outcome is
 * HTTP 200 plain text, "OK" or the error message.
 */
package com.jalvolio.rest;

import com.jalvolio.app.mdm.user.ContactSuspendAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.mdm.ApplicationUser;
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

@Path("/suspendContact")
public class SuspendContact
{

  @Context
  private SecurityContext securityContext;

  @POST
  public Response suspendContact(@FormParam("username")String contactEmail)
    throws IOException
  {
    Application appInstance = null;
    try
    {
      String actorName = null;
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

      ApplicationUser contact = DoAction.findContactByEmail(contactEmail);

      // Unlike resetPassword there is no alternate route: a caller who cannot administer the
      // contact is refused.
      if ( ! DoAction.canActorAdministerUser(actor, contact))
      {
        throw new RMException(new Message("User: " + actorName +
                                          " is not authorized to administer: " + contactEmail));
      }

      // An already inactive contact is left as it is and still gets "OK".
      if (contact.isActive())
      {
        BaseForm form = DoAction.createForm(com.jalvolio.model.ApplicationUser.DEFINITION);
        form.setObject(contact);
        DataAction action = new ContactSuspendAction();
        action.setForm(form);
        action.doAction();
      }

      return Response.ok().entity("OK").type(MediaType.TEXT_PLAIN_TYPE).build();
    }
    catch (RMException e)
    {
      // Only RMException becomes a reply; the finally block releases the application whatever
      // happens.
      return Response.ok().entity(e.getMessage()).type(MediaType.TEXT_PLAIN_TYPE).build();
    }
    finally
    {
      DoAction.cleanupApplication(appInstance);
    }

  }

}
