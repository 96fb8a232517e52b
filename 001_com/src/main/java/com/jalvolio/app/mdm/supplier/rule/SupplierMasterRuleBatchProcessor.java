package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.job.JobContext;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies the active master rules of every non-master data source to its suppliers that have no
 * master yet (no VSM id), one supplier per transaction (SupplierMasterRuleProcessor.applyRules).
 * A failing supplier is rolled back and counted; the run goes on with the next one.
 */
public class SupplierMasterRuleBatchProcessor {

	private static final Logger s_log = Logger.getLogger(SupplierMasterRuleBatchProcessor.class.getName());

	private volatile boolean _abortRequested = false;

	public void setAbortRequested(boolean abortRequested) {
		_abortRequested = abortRequested;
	}

	/**
	 * @param ignoreBlanketAutomasterRule skip the data sources' CREATE_MASTER_SUPPLIER rule
	 * @return a summary: the number of suppliers processed, mastered and failed
	 */
	public Serializable applyDataSourceRules(JobContext context, boolean ignoreBlanketAutomasterRule) {
		int processed = 0;
		int mastered = 0;
		int failed = 0;

		List<Long> supplierIds = new ArrayList<Long>();
		for (com.jalvolio.model.DataSource each : DataSource.DEFINITION.select().execute()) {
			DataSource ds = (DataSource) each;
			if (ds.isMaster() || ds.getActiveRules().isEmpty()) {
				continue;
			}
			for (Supplier supplier : Supplier.select()
					.where(Supplier.DATA_SOURCE.isEqualTo(ds)
							.and(Supplier.VSM_ID.isNull())
							.and(Supplier.RECORD_STATE.isEqualTo(Supplier.RECORD_STATE_ACTIVE)))
					.orderBy(Supplier.ID)
					.execute()) {
				supplierIds.add(supplier.getId());
			}
		}

		PersistenceService ps = PersistenceService.getInstance();
		for (Long id : supplierIds) {
			if (_abortRequested) {
				break;
			}
			try {
				Supplier supplier = Supplier.findByKey(id);
				Supplier master = SupplierMasterRuleProcessor.getInstance().applyRules(supplier, ignoreBlanketAutomasterRule);
				ps.commit();
				if (master != null) {
					mastered++;
				}
			}
			catch (Exception e) {
				failed++;
				s_log.error("Data source rules failed for supplier " + id, e);
				try {
					ps.rollback();
				}
				catch (Exception rollbackFailure) {
					s_log.error(rollbackFailure);
				}
			}
			processed++;
		}
		String summary = "Suppliers processed: " + processed + ", mastered: " + mastered + ", failed: " + failed;
		s_log.info(summary);
		return summary;
	}
}
