/*
 * Contract for one master rule: the caller sets the configured data source rule, then calls apply,
 * which returns a status or null.
 */
package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;

/**
 * SupplierMasterRule
 */

interface SupplierMasterRule {

    public void setDataSourceRule(DataSourceRule dataSourceRule);

    public SupplierMasterStatus apply(Supplier vsm) throws PersistenceException, Exception;

}
