/*
 * Pushes an internal source supplier's changes to its master record and builds a data source's
 * records by clone. After copyTrustedAttributes, the master is saved and passed to its data
 * source's processor, unless nothing changed and the record is unlinked.
 */
package com.jalvolio.app.mdm.supplier.integration;

import com.jalvolio.app.mdm.integration.DataSourceProcessor;
import com.jalvolio.app.mdm.integration.DataSourceProcessorFactory;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;

import org.springframework.transaction.annotation.Transactional;

public class InternalDataSourceSupplierProcessor extends AbstractDataSourceSupplierProcessor { 	
	
	@Override
	@Transactional(rollbackFor = Throwable.class)
	public void process(Supplier supplier) throws Exception {
		Supplier masterSupplier = supplier.getMasterRecord();
		if (masterSupplier != null) {
			// A linked record still saves and propagates the master when the copy reported no
			// change. Only an unlinked, unchanged record stops here, and it first saves the stored
			// copy when the force flag is set.
			if (! update(supplier, masterSupplier)) {
				if (! supplier.isLinked()) {
					if (supplier.isForceUpdateSourceRecord()) {
						Supplier storedSupplier = Supplier.findByKey(supplier.getId());
						updateSupplier(masterSupplier, supplier);
						storedSupplier.saveOrUpdate(); 
					}
					return;
				}				
			}
			
			masterSupplier.saveOrUpdate();
			// Copies the source's force flag onto the master so the processor receiving it can
			// read it through isForceUpdateSourceRecord.
			masterSupplier.setForceUpdateSourceRecord(supplier.isForceUpdateSourceRecord());
			DataSourceProcessor proc = DataSourceProcessorFactory.getInstance().getProcessor(
					"Supplier", masterSupplier.getDataSource());			
			proc.setEnableFieldTracking(isEnableFieldTracking());
			
			proc.process(masterSupplier);
		} else {
			supplier.isDsfClientRequest();
		}
	} 
	
	@Override
	public Supplier create(Supplier sourceSupplier, DataSource targetDataSource) throws Exception {
		return clone(sourceSupplier, targetDataSource);
	}
	
	@Override
	public boolean update(Supplier srcSupplier, Supplier targetSupplier) throws Exception {
		return copyTrustedAttributes(srcSupplier, targetSupplier);
	}
}
