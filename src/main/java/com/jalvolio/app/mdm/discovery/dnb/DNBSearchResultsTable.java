/*
 * Defines a table over Supplier objects showing the DUNS number, company and legal names, legal
 * address and master-record status. When an action is performed on a row, the supplier is first
 * enriched through the D&B discovery provider and then the base table handles the action.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

/**
 * Defines the table that will display a list of DUNS Directory Search results.
 *
 */
public class DNBSearchResultsTable extends BaseTable {
   /**
    * Constructor for a search results table.
    */
   public DNBSearchResultsTable() {
      super(Supplier.DEFINITION);
      
      addColumn(Supplier.DUNS_NUMBER);
      addColumn(Supplier.COMPANY_NAME, true);
      addColumn(Supplier.LEGAL_NAME, true);
      addColumn(Supplier.legalAddress().street1());
      addColumn(Supplier.legalAddress().city());
      addColumn(Supplier.legalAddress().state());
      // The country column shows the country code but takes its heading from the Address country
      // attribute.
      addColumn(Supplier.legalAddress().country().countryCode(), Address.COUNTRY.getColumnLabel());
      addColumn(Supplier.masterRecord().status());

      // Rows with a null master-record status show the discovery message instead of empty text.
      this.setNullText(Supplier.masterRecord().status(), MessageVSM.DISCOVERY);
   }


   @Override
   public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException {
      Supplier supplier = (Supplier)getObject(row);
      // Enrichment runs before the call to super, so the base handling sees the supplier after
      // enrichment.
      DNBDiscoveryServiceProvider.getInstance().enrich(supplier);
      return super.doActionPerformed(row, attribute);
   }
}
