package com.jalvolio.app.mdm.region;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.or.Persistent;

/**
 * Form used when uploading data into the Region entity.
 * @see com.jalvolio.model.Region
 */
public class RegionBatchUploadForm extends BatchUploadForm {
	
	@Override
	public void setObject(final Persistent object) {
		// Only delegates to the parent form; there is no Region-specific handling.
		super.setObject(object);
	}
}
