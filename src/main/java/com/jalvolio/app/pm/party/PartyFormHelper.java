/*
 * Registers one party form class per party type value with the form registry, mapping Business
 * Unit, Group, Supplier and User to their own form classes.
 */
package com.jalvolio.app.pm.party;

import com.jalvolio.app.registry.FormRegistry;
import com.jalvolio.model.pm.Party;

public class PartyFormHelper {

	public static void registerForms() {
		FormRegistry registry = FormRegistry.getInstance();
		registry.registerForm(Party.DEFINITION, Party.TYPE.isEqualTo("Business Unit"), BusinessUnitPartyForm.class);
		registry.registerForm(Party.DEFINITION, Party.TYPE.isEqualTo("Group"), GroupPartyForm.class);
		registry.registerForm(Party.DEFINITION, Party.TYPE.isEqualTo("Supplier"), SupplierPartyForm.class);
		registry.registerForm(Party.DEFINITION, Party.TYPE.isEqualTo("User"), UserPartyForm.class);
	}
	
}
