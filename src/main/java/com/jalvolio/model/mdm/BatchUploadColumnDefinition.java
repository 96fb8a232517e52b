/*
 * Extends the general column definition with replace, add and remove usage codes; the
 * collectionColumnUsage accessors read and write the base columnUsage value.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;

public class BatchUploadColumnDefinition extends com.jalvolio.model.BatchUploadColumnDefinition {

	protected BatchUploadColumnDefinition() {
		super();
	}
	
	public static final String COLUMN_USAGE_REPLACE = "replace";
	public static final String COLUMN_USAGE_ADD = "add";
	public static final String COLUMN_USAGE_REMOVE = "remove";

	public String getCollectionColumnUsage() {
		return super.getColumnUsage();
	}
	
	public void setCollectionColumnUsage(final String usage) {
		super.setColumnUsage( usage );
	}
	
	/**
	 * A separate attribute resolved by name; the accessors above go through the base columnUsage,
	 * not through this attribute.
	 */
	public static final Attribute COLLECTION_COLUMN_USAGE = DEFINITION.getAttribute("collectionColumnUsage");
	
}
