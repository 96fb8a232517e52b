/*
 * Pushes a source supplier's changes to its master record. When copyTrustedAttributes reports a
 * change, the master is saved and passed on to the processor the factory returns for the master's
 * data source. That processor continues propagation with the same field tracking setting.
 */
package com.jalvolio.app.mdm.supplier.integration;

import com.jalvolio.app.mdm.integration.DataSourceProcessor;
import com.jalvolio.app.mdm.integration.DataSourceProcessorFactory;
import com.jalvolio.model.mdm.Supplier;

import org.springframework.transaction.annotation.Transactional;

public class ExternalDataSourceSupplierProcessor extends AbstractDataSourceSupplierProcessor { 	
	
	@Override
	@Transactional(rollbackFor = Throwable.class)
	public void process(Supplier supplier) throws Exception {
		Supplier masterSupplier = supplier.getMasterRecord();
		if (masterSupplier != null) {
			// Nothing is saved or propagated when the copy reports no change or the record has no
			// master.
			if (update(supplier, masterSupplier)) {
				masterSupplier.saveOrUpdate();
				DataSourceProcessor proc = DataSourceProcessorFactory.getInstance().getProcessor(
					"Supplier", masterSupplier.getDataSource());
				proc.setEnableFieldTracking(isEnableFieldTracking());
				proc.process(masterSupplier);
			}
		}
	} 
	
	@Override
	@Transactional(rollbackFor = Throwable.class)
	public boolean update(Supplier srcSupplier, Supplier targetSupplier) throws Exception {
		return copyTrustedAttributes(srcSupplier, targetSupplier);
	}
}
