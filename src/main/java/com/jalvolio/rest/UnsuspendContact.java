/*
 * Handles a form POST that lifts the suspension of one contact for the authenticated caller. The
 * form field named username carries the contact's email, which DoAction resolves to the contact.
 * The caller's Application user must pass canActorAdministerUser before ContactUnsuspendAction
 * runs on a form holding the contact. Success and refusal both return HTTP 200 with a plain-text
 * body.
 */
package com.jalvolio.rest;

import com.jalvolio.app.mdm.user.ContactUnsuspendAction;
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

@Path("/unsuspendContact")
public class UnsuspendContact {

    @Context
    private SecurityContext securityContext;

    @POST
    public Response unsuspendContact(@FormParam("username") String contactEmail) throws IOException {
        
        // Declared before the try so the finally block can hand it to cleanup; it is still null
        // there when the principal check fails.
        Application app = null;

        try {
            String principalID = null;
            if (securityContext!=null && securityContext.getUserPrincipal()!=null)
                principalID = securityContext.getUserPrincipal().getName();
            if (principalID==null)
                throw new RMException(new Message("Missing User Principal!"));
                
            app = DoAction.createApplicationInstance(principalID);

            ApplicationUser actor = (ApplicationUser)app.getApplicationUser();
            ApplicationUser contact = DoAction.findContactByEmail(contactEmail);

            if (!DoAction.canActorAdministerUser(actor, contact))
                throw new RMException(new Message("User: "+principalID+" is not authorized to administer: "+contactEmail));
            
            // A contact that is not suspended is left alone and the call still answers OK, so a
            // repeated request does no further work.
            if (contact.isSuspended()) {
                BaseForm form = DoAction.createForm(com.jalvolio.model.ApplicationUser.DEFINITION);

                form.setObject(contact);
                DataAction action = new ContactUnsuspendAction();
                action.setForm(form);
                action.doAction();
            }

            return Response.ok().entity("OK").type(MediaType.TEXT_PLAIN_TYPE).build();
        } catch (RMException e) {
            // A missing principal or a refused authorization ends here with its message as the
            // body; any other exception leaves the method after cleanup.
            return Response.ok().entity(e.getMessage()).type(MediaType.TEXT_PLAIN_TYPE).build();
        } finally {
            DoAction.cleanupApplication(app);
        }
    }
}
