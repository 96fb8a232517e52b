/*
 * Registers the Sourcing Event and Contract request forms against the Request definition, each
 * chosen by a condition on the request's type value.
 */
package com.jalvolio.app.mdm.request;

import com.jalvolio.app.registry.FormRegistry;
import com.jalvolio.model.mdm.Request;

public class RequestFormHelper {
	
	/**
	 * Registers all the forms for the Request entity.
	 */
	public static void registerForms() {
		
		final FormRegistry registry = FormRegistry.getInstance();
		
		registry.registerForm(Request.DEFINITION, Request.TYPE.isEqualTo("Sourcing Event"), SourcingEventRequestForm.class);
		registry.registerForm(Request.DEFINITION, Request.TYPE.isEqualTo("Contract"), ContractRequestForm.class);
	}
}
