package com.jalvolio.app.mdm.region;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;

/**
 * Form used to define an upload file definition for the Region entity.
 * @see com.jalvolio.model.Region
 */
public class RegionBatchUploadDefinitionForm extends BatchUploadDefinitionForm {
	
	/**
	 * Constructor.
	 */
	public RegionBatchUploadDefinitionForm() {
		// Exposes the full-index option and lets the user pick a master data source.
		showCreateFullIndexOption();
		showMasterDataSourceForSelection(true);
	}
}
