/*
 * Party form variant whose subclass control is the business unit attribute.
 */
package com.jalvolio.app.pm.party;

import com.jalvolio.model.pm.Party;

public class BusinessUnitPartyForm extends DefaultPartyForm {

	public BusinessUnitPartyForm() {
		super(Party.BUSINESS_UNIT);
	}

}
