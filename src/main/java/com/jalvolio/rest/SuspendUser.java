/*
 * Handles a form POST that suspends one user on behalf of the authenticated caller. The caller's
 * principal name sets up a per-request Application through DoAction. That Application's user is
 * checked against the target before SuspendUserAction runs on a form holding the target. Success
 * and refusal both return HTTP 200 with a plain-text body, so clients can tell them apart only by
 * the text.
 */
package com.jalvolio.rest;

import com.jalvolio.app.user.SuspendUserAction;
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

@Path("/suspendUser")
public class SuspendUser {

    @Context
    private SecurityContext securityContext;

    @POST
    public Response suspendUser(@FormParam("username") String username) throws IOException {
        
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
            ApplicationUser user = (ApplicationUser)ApplicationUser.findByUsername(username);

            if (!DoAction.canActorAdministerUser(actor, user))
                throw new RMException(new Message("User: "+principalID+" is not authorized to administer: "+username));
            
            // An already inactive user is left alone and the call still answers OK, so repeating a
            // request does no further work.
            if (user.isActive()) {
                BaseForm form = DoAction.createForm(com.jalvolio.model.ApplicationUser.DEFINITION);

                form.setObject(user);
                DataAction action = new SuspendUserAction();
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
