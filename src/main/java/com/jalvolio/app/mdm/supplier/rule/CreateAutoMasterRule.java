package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;

/**
 * The blanket rule CREATE_MASTER_SUPPLIER: every active supplier of the data source gets its own
 * master.
 */
class CreateAutoMasterRule extends AbstractSupplierMasterRule {

	public CreateAutoMasterRule() {
		super();
	}

	/** Returns null (the rule does not apply) for suppliers that are not active. */
	@Override
	public SupplierMasterStatus apply(Supplier supplier) throws PersistenceException, Exception {
		if (!supplier.isActive()) {
			return null;
		}
		return createMaster(supplier);
	}
}
