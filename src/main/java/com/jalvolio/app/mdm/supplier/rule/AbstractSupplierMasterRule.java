package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.app.mdm.supplier.ClosestSupplierSearchManager;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the master rules of a data source: holds the rule being applied and does the two
 * outcomes the concrete rules share, creating the master of a supplier and, for the threshold
 * rules, the outcome that the score of its closest master match decides.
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
	 * Bands of the closest master match's score (the search keeps the matches at or above a min
	 * score; the rule's own min is held to here): below the rule's min, the supplier's master is
	 * created; from the max up, the rule's max-threshold action links the supplier to that master
	 * or marks it as its duplicate, to be resolved by a data steward; in between, the supplier is
	 * sent to its workflow.
	 */
	protected SupplierMasterStatus createMasterOrMarkDuplicate(Supplier supplier) throws Exception {
		List<Supplier> matches = ClosestSupplierSearchManager.getInstance().searchMaster(supplier);
		DataSourceRule rule = getDataSourceRule();
		// The matches come best first.
		if (matches.isEmpty() || (rule.getMinScoreThreshold() != null && matches.get(0).getScore() < rule.getMinScoreThreshold())) {
			return createMaster(supplier);
		}
		Supplier closest = matches.get(0);
		SupplierMasterStatus status = new SupplierMasterStatus();
		status.setSupplier(closest);
		if (rule.getMaxScoreThreshold() != null && closest.getScore() < rule.getMaxScoreThreshold()) {
			status.setResultAction(SupplierMasterStatus.ResultAction.SEND_TO_WORKFLOW);
		} else if (DataSourceRule.MAX_THRESHOLD_LINK_TO_MASTER_ACTION.equals(rule.getMaxThresholdAction())) {
			getSupplierManager().linkToMasterSupplier(closest, Collections.singletonList(supplier));
			status.setResultAction(SupplierMasterStatus.ResultAction.LINKED_TO_MASTER);
		} else {
			supplier.setDuplicate(Boolean.TRUE);
			supplier.setStatus("Duplicate");
			supplier.setDuplicateOf(closest);
			PersistenceService.getInstance().saveOrUpdate(supplier);
			status.setResultAction(SupplierMasterStatus.ResultAction.DUPLICATED);
		}
		return status;
	}
}
