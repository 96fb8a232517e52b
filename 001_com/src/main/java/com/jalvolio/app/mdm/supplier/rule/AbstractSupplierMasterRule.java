package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.app.mdm.supplier.ClosestSupplierSearchManager;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceService;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the master rules of a data source: holds the rule being applied and does the two
 * outcomes the concrete rules share, creating the master of a supplier and, for the threshold
 * rules, marking the supplier as a duplicate of a close master instead.
 */
abstract class AbstractSupplierMasterRule implements SupplierMasterRule {

	private DataSourceRule _dataSourceRule;

	protected AbstractSupplierMasterRule() {
		super();
	}

	public void setDataSourceRule(DataSourceRule dataSourceRule) {
		_dataSourceRule = dataSourceRule;
	}

	protected DataSourceRule getDataSourceRule() {
		return _dataSourceRule;
	}

	protected SupplierManager getSupplierManager() {
		return SupplierManager.getInstance();
	}

	/**
	 * Creates the master of the supplier: a copy in the master data source, to which the supplier
	 * is linked as its source record.
	 */
	protected SupplierMasterStatus createMaster(Supplier supplier) throws Exception {
		Supplier master = getSupplierManager().cloneDataSourceSupplier(supplier, DataSource.getMaster());
		List<Supplier> sources = new ArrayList<Supplier>();
		sources.add(supplier);
		getSupplierManager().linkToMasterSupplier(master, sources);

		SupplierMasterStatus status = new SupplierMasterStatus();
		status.setResultAction(SupplierMasterStatus.ResultAction.MASTERED);
		status.setSupplier(master);
		return status;
	}

	/**
	 * With a master close enough to the supplier (the closest master match at or above the rule's
	 * score threshold), the supplier is marked as a duplicate of that master, to be resolved by a
	 * data steward; otherwise its master is created.
	 */
	protected SupplierMasterStatus createMasterOrMarkDuplicate(Supplier supplier) throws Exception {
		List<Supplier> matches = ClosestSupplierSearchManager.getInstance().searchMaster(supplier);
		if (matches.isEmpty()) {
			return createMaster(supplier);
		}
		// The matches come best first.
		Supplier closest = matches.get(0);
		supplier.setDuplicate(Boolean.TRUE);
		supplier.setStatus("Duplicate");
		PersistenceService.getInstance().saveOrUpdate(supplier);

		SupplierMasterStatus status = new SupplierMasterStatus();
		status.setResultAction(SupplierMasterStatus.ResultAction.DUPLICATED);
		status.setSupplier(closest);
		return status;
	}
}
