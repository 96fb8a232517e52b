package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.job.JobContext;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.DataSourceProcessData;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Takes the suppliers waiting in the data-source processing queue (Apply data source rules puts
 * them there) and applies their data source's active master rules, one supplier per transaction
 * (SupplierMasterRuleProcessor.applyRules), and marks the queue row completed. A failing
 * supplier is rolled back, its row marked failed (with the error and one more attempt) and
 * counted; the run goes on with the next one.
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

		// the suppliers queued by Apply data source rules (DS_DATA_PROC_QUEUE) and still waiting
		List<Long> queueIds = new ArrayList<Long>();
		for (DataSourceProcessData row : DataSourceProcessData.select()
				.where(DataSourceProcessData.STATUS.isEqualTo(DataSourceProcessData.STATUS_WAIT)
						.and(DataSourceProcessData.BUSINESS_OBJECT.isEqualTo(Supplier.DEFINITION.getClassName())))
				.orderBy(DataSourceProcessData.ID)
				.execute()) {
			queueIds.add(row.getId());
		}

		PersistenceService ps = PersistenceService.getInstance();
		for (Long id : queueIds) {
			if (_abortRequested) {
				break;
			}
			try {
				DataSourceProcessData row = DataSourceProcessData.findByKey(id);
				Supplier supplier = Supplier.findByKey(row.getBusinessObjectId());
				Supplier master = SupplierMasterRuleProcessor.getInstance().applyRules(supplier, ignoreBlanketAutomasterRule);
				row.setStatus(DataSourceProcessData.STATUS_COMPLETED);
				row.saveOrUpdate();
				ps.commit();
				// a duplicate or a supplier sent to its workflow has a result but no master
				if (master != null && supplier.getMasterRecord() != null) {
					mastered++;
				}
			}
			catch (Exception e) {
				failed++;
				s_log.error("Data source rules failed for queue row " + id, e);
				try {
					ps.rollback();
					DataSourceProcessData row = DataSourceProcessData.findByKey(id);
					row.setStatus(DataSourceProcessData.STATUS_FAILED);
					row.setRetryAttempts(Integer.valueOf(row.getRetryAttempts() == null ? 1 : row.getRetryAttempts().intValue() + 1));
					// the column holds 255 characters
					row.setErrorMessage(StringUtils.abbreviate(String.valueOf(e), 255));
					row.saveOrUpdate();
					ps.commit();
				}
				catch (Exception markFailure) {
					s_log.error(markFailure);
				}
			}
			processed++;
		}
		String summary = "Suppliers processed: " + processed + ", mastered: " + mastered + ", failed: " + failed;
		s_log.info(summary);
		return summary;
	}
}
