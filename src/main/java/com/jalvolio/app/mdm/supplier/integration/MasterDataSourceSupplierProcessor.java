/*
 * Propagates a master supplier to its supplier records in each data source from the allowed or
 * subscribed list, inside the caller's transaction. process walks the data sources and updates
 * every existing record that shares the master's getVsmId value; otherwise it delegates to
 * createOrUpdate. Each result is saved, queued and registered on the master, and the queue then
 * drives parent change propagation and contact updates. createOrUpdate chooses between creating a
 * record through the data source's processor, reusing the last updated source record and
 * overwriting an existing record. Any exception rolls back the persistence instance and is
 * rethrown.
 */
package com.jalvolio.app.mdm.supplier.integration;

import com.jalvolio.app.mdm.datasource.DataSourceService;
import com.jalvolio.app.mdm.integration.DataSourceProcessor;
import com.jalvolio.app.mdm.integration.DataSourceProcessorFactory;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.JobThread;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class MasterDataSourceSupplierProcessor extends AbstractDataSourceSupplierProcessor { 
	private static final Logger s_log = Logger.getLogger(MasterDataSourceSupplierProcessor.class.getName());
	
	@Override
	@Transactional(propagation = Propagation.MANDATORY, rollbackFor = Throwable.class)
	public void process(Supplier masterSupplier) throws Exception {		
		// Without a vsm id no source records can be matched, so only a warning is logged and
		// nothing is propagated.
		if (masterSupplier.getVsmId() != null) { 
			List dsList = null;
			// Collects the saved source records in data source order for propagateParentChanges
			// after the loop.
			List<Supplier> supplierQueue = new ArrayList<Supplier>();
			
			if (Thread.currentThread() instanceof JobThread && DataSourceService.getInstance() != null) {
				// Job threads get the allowed data sources from the data source service
				dsList = DataSourceService.getInstance().getAllowedDataSources(Supplier.DEFINITION, true);
			} else {
				dsList = DataSource.getDataSourcesWithSubscriptionOptions(Supplier.DEFINITION, true);
			} 
			
			Supplier dataSourceSupplier = null;
			DataSource dataSource = null;
			com.jalvolio.model.DataSource ds = null;
			String datasourceName = null;
			
			Iterator dsi = dsList.iterator();
			
			try {
				while (dsi.hasNext()) {					
					ds = (com.jalvolio.model.DataSource) dsi.next();
					// Captured before the cast so the error log names the data source being
					// processed when a failure happens.
					datasourceName = ds.getName();
					dataSource = (DataSource) ds;
					ObjectList dataSourceSuppliers = null; // Propagate master to all datasource suppliers
					// Only look up the source records of a saved master
					if (masterSupplier.isSaved() || masterSupplier.isSaving()) {
						dataSourceSuppliers = findAllSupplierByVsmIdAndDataSource(masterSupplier.getVsmId(), dataSource); 
					}
					// Existing records are each overwritten from the master. createOrUpdate runs
					// only when none exist or the master is not yet saved.
					if (dataSourceSuppliers != null && dataSourceSuppliers.size() >= 1) {
						for (Object dataSourceObject : dataSourceSuppliers) {
							dataSourceSupplier = (Supplier) dataSourceObject;
							update(masterSupplier, dataSourceSupplier);					
							dataSourceSupplier.saveOrUpdate(); 
							supplierQueue.add(dataSourceSupplier); 
							masterSupplier.addMasterSupplierSourceRecords(dataSourceSupplier);
						}
					} else { // Create or update the supplier in this data source
						dataSourceSupplier = createOrUpdate(masterSupplier, dataSource);
						if (dataSourceSupplier != null) {
							dataSourceSupplier.saveOrUpdate();
							// For an unsaved master the record is also registered as the primary
							// supplier of this data source.
							if (! masterSupplier.isSaved()) { //New record hasn't been persisted yet
								masterSupplier.addPrimaryDataSourceSupplier(dataSource, dataSourceSupplier);
							}
							masterSupplier.addMasterSupplierSourceRecords(dataSourceSupplier); 
							supplierQueue.add(dataSourceSupplier); 
						}
					}
				} 
				
				SupplierManager.getInstance().propagateParentChanges(masterSupplier, supplierQueue, isEnableFieldTracking());
				SupplierManager.getInstance().updateMasterSupplierContacts(masterSupplier);
			} catch(Exception e) {
				s_log.error("Error while creating/updating " + datasourceName + " supplier from master supplier - " + masterSupplier.getCompanyName(), e);
				// Rolls back the persistence instance before rethrowing, so the caller still
				// receives the original exception.
				PersistenceService.rollbackInstance();
				throw e;
			}					
		} else { 
			s_log.warn(MessageVSM.MASTER_SUPPLIER_VSM_ID_NULL_WARNING.args(
					Supplier.DEFINITION.getName(), masterSupplier.getCompanyName(), Supplier.DEFINITION.getPlural()));
		}
	}
	
	/**
	 * Creates the supplier record of the target data source from the master supplier, or updates the
	 * existing one. Returns null when no record is created or found.
	 */
	private Supplier createOrUpdate(Supplier masterSupplier, DataSource targetDataSource) throws Exception {
		Supplier targetSupplier = null;
		try {		
			DataSourceProcessor proc = DataSourceProcessorFactory.getInstance().getProcessor("Supplier", targetDataSource);
			if (proc == null) { // no processor for this data source
				return null;
			}
			proc.setEnableFieldTracking(isEnableFieldTracking());
			
			if (! masterSupplier.isNewMasterCreate()) {
				// A new master skips this lookup, so the branches below choose between creating a
				// record and reusing the last updated source record.
				targetSupplier = findSupplierByVsmIdAndDataSource(masterSupplier.getVsmId(), targetDataSource);
			}
			
			// Only a new master creates records in data sources that have none yet
			if (! masterSupplier.isNewMasterCreate() && targetSupplier == null) {
				return null;
			}
			
			// Example: for a new master last updated from a record in data source A, a fresh
			// record is created for data source B. For A, the source record itself is refreshed
			// from the master, unless it is the master or the force flag is set, which leaves
			// null.
			Supplier sourceSupplier = masterSupplier.getLastUpdatedSourceRecord();
			if (targetSupplier == null && sourceSupplier != null) { 			
				if (! targetDataSource.equals(sourceSupplier.getDataSource())) {
					//Create target suppliers from master supplier based on the intended datasource
					targetSupplier = (Supplier) proc.create(masterSupplier, targetDataSource);				
					if (targetSupplier != null) {
						targetSupplier.setMasterRecord(masterSupplier);
						targetSupplier.setPrimarySource(true);
						targetSupplier.setLastUpdatedSourceRecord(masterSupplier);
						
					}
				} else {
					// The target data source is the one of the last updated source record
					if (! masterSupplier.equals(sourceSupplier) && ! masterSupplier.isForceUpdateSourceRecord()) {
						targetSupplier = sourceSupplier;
						updateSupplier(masterSupplier, targetSupplier);
					}
				}			
			} else if (sourceSupplier == null) { //create target supplier from scratch
				targetSupplier = (Supplier) proc.create(masterSupplier, targetDataSource);
				if (targetSupplier != null) {
					targetSupplier.setMasterRecord(masterSupplier);
					targetSupplier.setPrimarySource(true);
					targetSupplier.setLastUpdatedSourceRecord(masterSupplier); 
				}
			} else { //update source record		
				// Skips the record the master was last updated from unless the force flag is set.
				if (! targetSupplier.equals(masterSupplier.getLastUpdatedSourceRecord()) || masterSupplier.isForceUpdateSourceRecord()) {
					updateSupplier(masterSupplier, targetSupplier);
				}
			}
			
			if (targetSupplier != null) {
				// Every returned record, whether created or reused, is marked as mastered.
				targetSupplier.setLinkingStatus("Mastered");
			}
		} catch (CloneNotSupportedException e) {
			// Wraps the checked clone failure from processor creation into an unchecked exception.
			throw new RMRuntimeException(e);
		} 
		return targetSupplier;
	}

	@Override
	public boolean update(Supplier masterSupplier, Supplier targetSupplier) throws Exception {
		updateSupplier(masterSupplier, targetSupplier);
		return true;
	}
}
