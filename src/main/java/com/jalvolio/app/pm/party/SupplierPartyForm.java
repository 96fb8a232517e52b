package com.jalvolio.app.pm.party;

import com.jalvolio.model.pm.Party;

public class SupplierPartyForm extends DefaultPartyForm {
	
	public SupplierPartyForm() {
		super(Party.SUPPLIER);
	}
	
}
