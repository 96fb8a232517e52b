/*
 * Exposes a POST endpoint that reactivates the user named in the username form field. It takes the
 * caller from the security context, builds an application instance for that caller and checks that
 * the caller may administer the target. ActivateUserAction runs on a form holding the target only
 * if the target is suspended. Success and RMException failures both return HTTP 200 with plain
 * text: "OK" or the error message.
 */
package com.jalvolio.rest;

import com.jalvolio.app.user.ActivateUserAction;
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

@Path("/activateUser")
public class ActivateUser {

	@Context
	private SecurityContext securityContext;

	@POST
	public Response activateUser(
			@FormParam("username") String username) throws IOException {

		// Declared outside try so finally can release it; it stays null if a failure comes before
		// creation.
		Application appInstance = null;
		try{
			String actorName = null;
			if(securityContext != null && securityContext.getUserPrincipal() != null){
				actorName = securityContext.getUserPrincipal().getName();
			}
			if(actorName == null)
				throw new RMException(new Message("Missing User Principal!"));

			appInstance = DoAction.createApplicationInstance(actorName);

			ApplicationUser actor = (ApplicationUser)appInstance.getApplicationUser();
					
			ApplicationUser user = (ApplicationUser)ApplicationUser.findByUsername(username);
			
			if(!DoAction.canActorAdministerUser(actor, user))
				throw new RMException(new Message("User: " + actorName + " is not authorized to administer: " + username));
			
			// A user who is not suspended is left unchanged but still gets OK.
			if(user.isSuspended()){
				BaseForm form = DoAction.createForm(com.jalvolio.model.ApplicationUser.DEFINITION);
				form.setObject(user);
				
				DataAction action = new ActivateUserAction();
				action.setForm(form);
				action.doAction();
				
			}

			return Response.ok().entity("OK").type(MediaType.TEXT_PLAIN_TYPE).build();

		}
		catch (RMException e){

			// Errors go back as status 200, so callers must read the body to tell failure from
			// success.
			return Response.ok().entity(e.getMessage()).type(MediaType.TEXT_PLAIN_TYPE).build();

		}
		finally{
			DoAction.cleanupApplication(appInstance);
		}
	}
}
