/*
 * Extends the general BatchUpload with three status strings and two counters, duplicatesCount and
 * masteredCount, stored as attribute values resolved by name from the inherited DEFINITION.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;

public class BatchUpload extends com.jalvolio.model.BatchUpload {
	
	protected BatchUpload() {
		super();
	}
	
    public static final String BATCH_UPLOAD_MASTER_CREATED = "master_created";
	public static final String BATCH_UPLOAD_MASTER_CREATE_ERROR = "master_error";
	public static final String BATCH_UPLOAD_DUPLICATE_OBJECT = "duplicate";
	
	public Integer getDuplicatesCount() {
		return (Integer)getValue(DUPLICATES_COUNT, false);
	}

	public void setDuplicatesCount(final Integer duplicatesCount) {
		setValue(DUPLICATES_COUNT, duplicatesCount, false);
	}

	/**
	 * Resolved during class initialisation. The superclass is always initialised first, so
	 * DEFINITION is already set when getAttribute runs.
	 */
	public static final Attribute DUPLICATES_COUNT = DEFINITION.getAttribute("duplicatesCount");
	
	public static final Attribute MASTERED_COUNT = DEFINITION.getAttribute("masteredCount");

	public Integer getMasteredCount() {
		return (Integer)getValue(MASTERED_COUNT, false);
	}

	public void setMasteredCount(final Integer masteredCount) {
		setValue(MASTERED_COUNT, masteredCount, false);
	}
}
