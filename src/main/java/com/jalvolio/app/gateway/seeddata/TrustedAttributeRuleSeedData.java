/*
 * Queries the data sources named SLM and calls TrustedAttributeRule.createTrustedAttributeRule
 * with each source's id and Supplier.APPROVED. Nothing here checks for an existing rule, so what a
 * rerun does depends on that method.
 */
package com.jalvolio.app.gateway.seeddata;

import com.jalvolio.exception.RMException;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.version.install.seeddata.SeedData;

import java.util.List;

/**
 * Creates the approved-supplier trusted attribute rule for every SLM data source, including logically deleted ones.
 */
public class TrustedAttributeRuleSeedData extends SeedData {

	/**
	 * 
	 * @see com.jalvolio.version.install.seeddata.SeedData#synchronize()
	 */
	@Override
	public void synchronize() throws RMException {

		ObjectQuery<DataSource> query = com.jalvolio.model.mdm.DataSource.select().where(DataSource.NAME.isEqualTo("SLM"));
			query.setShowLogicalDeletes(true);

		// An empty result creates no rules; several SLM sources each get their own rule.
		List<DataSource> existingDataSourceNames = query.execute();
		
		for (DataSource ds : existingDataSourceNames) {
            TrustedAttributeRule.createTrustedAttributeRule(ds.getId(), Supplier.APPROVED);
		}
	}

}
