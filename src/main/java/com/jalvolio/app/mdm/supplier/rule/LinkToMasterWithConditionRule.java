/*
 * Links an active supplier to the master supplier that matches it on the rule's trusted
 * attributes, and reports LINKED_TO_MASTER. The processor sets the data source rule before calling
 * apply, since the attribute list is read from it. A null result means the processor moves on to
 * the next rule.
 */
package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * LinkToMasterWithConditionRule
 * Links an active supplier to its matching master supplier, if one exists.
 */

 class LinkToMasterWithConditionRule extends AbstractSupplierMasterRule {

	public LinkToMasterWithConditionRule() {
		super();
	}

	@Override
	@Transactional(rollbackFor = Throwable.class)
	public SupplierMasterStatus apply(Supplier supplier) throws PersistenceException, Exception {
		SupplierMasterStatus status = null;

		// The trusted attribute list decides which fields the master lookup compares.
		String attributeList = this.getDataSourceRule().getTrustedAttributes();

		Supplier masterSupplier = getSupplierManager().getSupplier(supplier, DataSource.getMaster(), attributeList);
		if (masterSupplier == null) {
			// If no master matches, the supplier is not linked.
			return null;
		}

        // The status check ignores case. A supplier that is not active gets no link and returns
        // the null status.
        if ("Active".equalsIgnoreCase(supplier.getStatus())) {
          status = new SupplierMasterStatus();
          status.setResultAction(SupplierMasterStatus.ResultAction.LINKED_TO_MASTER);
          status.setSupplier(masterSupplier);

          // The linking call takes a list, so the single supplier is wrapped in one.
          List<Supplier> linkedSuppliers = new ArrayList<Supplier>();
          linkedSuppliers.add(supplier);

          getSupplierManager().linkToMasterSupplier(masterSupplier, linkedSuppliers);
        }

		return status;
	}
}
