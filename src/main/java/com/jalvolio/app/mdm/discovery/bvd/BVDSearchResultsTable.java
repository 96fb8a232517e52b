/*
 * Defines the results table for supplier search hits, with the identifier, legal name, parts of
 * the legal address and score as columns.
 */
package com.jalvolio.app.mdm.discovery.bvd;

import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.table.BaseTable;

class BVDSearchResultsTable extends BaseTable {
    BVDSearchResultsTable() {
        super(Supplier.DEFINITION);
        addColumn(Supplier.BVD_NUMBER);
        addColumn(Supplier.LEGAL_NAME);
        addColumn(Supplier.legalAddress().street1());
        addColumn(Supplier.legalAddress().city());
        // Shows the country's code but uses the address country column label, so the header names
        // the country rather than the code.
        addColumn(Supplier.legalAddress().country().countryCode(), Address.COUNTRY.getColumnLabel());
        addColumn(Supplier.legalAddress().postalCode());
        addColumn(Supplier.SCORE);
    }
}
