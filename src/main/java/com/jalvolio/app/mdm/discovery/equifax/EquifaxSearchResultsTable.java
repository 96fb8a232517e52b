/*
 * Results table for remote supplier discovery. It shows the equifax number, names, legal address
 * parts and master record status for each found Supplier. Rows with no master record status show
 * the DISCOVERY message. Acting on a row first enriches that supplier through the provider
 * singleton, then runs the table's default action.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

class EquifaxSearchResultsTable extends BaseTable {

	EquifaxSearchResultsTable() {
		super(Supplier.DEFINITION);

		addColumn(Supplier.EQUIFAX_NUMBER);
		addColumn(Supplier.COMPANY_NAME, true);
		addColumn(Supplier.LEGAL_NAME, true);
		addColumn(Supplier.legalAddress().street1());
		addColumn(Supplier.legalAddress().city());
		addColumn(Supplier.legalAddress().state());
		// The country column shows the country code but uses the address country's column label.
		addColumn(Supplier.legalAddress().country().countryCode(), Address.COUNTRY.getColumnLabel());
		addColumn(Supplier.masterRecord().status());

		setNullText(Supplier.masterRecord().status(), MessageVSM.DISCOVERY);
	}

	@Override
	public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException {
		Supplier supplier = (Supplier) getObject(row);
		// Enrichment runs before the superclass action, so whatever that action builds sees the
		// enriched supplier. An enrichment failure stops the action.
		EquifaxDiscoveryServiceProvider.getInstance().enrich(supplier);
		return super.doActionPerformed(row, attribute);
	}

}
