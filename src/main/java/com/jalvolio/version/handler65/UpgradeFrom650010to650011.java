/*
 * Upgrade step from Version 6.5.0.0.10 to 6.5.0.0.11 that adds a schema synchronization task
 * followed by two SQL tasks. The two SQL tasks create SUPPLIER indexes, one on VSM_ID and one on
 * DATA_SOURCE_ID together with DATASOURCEAPP_ID.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650010to650011 extends MultiTaskUpgradeHandler {
	/**
	 * The STORAGE clauses in both statements use Oracle syntax, setting 20K initial and next
	 * extents with 75 percent growth for each later extent.
	 */
	String _SQL_INDEX_SUPPLIER_VSMID = "CREATE INDEX SUPPLIER_VSMID ON SUPPLIER(VSM_ID) STORAGE (INITIAL 20K NEXT 20K PCTINCREASE 75)";
	String _SQL_INDEX_SUPPLIER_DATASOURCE = "CREATE INDEX SUPPLIER_DATASOURCE ON SUPPLIER(DATA_SOURCE_ID, DATASOURCEAPP_ID) STORAGE (INITIAL 20K NEXT 20K PCTINCREASE 75)";

	public UpgradeFrom650010to650011() {
		super(new Version(6, 5, 0, 0, 10), new Version(6, 5, 0, 0, 11));
		// Queued before the index tasks, so the schema synchronization task comes first in the
		// task list.
		addTask(new SynchronizeSchemaTask());
		SQLTask indexSupplierVsmIdTask = new SQLTask(_SQL_INDEX_SUPPLIER_VSMID, "Update company name with legal name");
		this.addTask(indexSupplierVsmIdTask);

		SQLTask indexSupplierDataSourceTask = new SQLTask(_SQL_INDEX_SUPPLIER_DATASOURCE,
				"Update company name with legal name");
		this.addTask(indexSupplierDataSourceTask);

	}
}
