/*
 * Kinds of data source processor. The display names from toString are what the factory matches
 * against the data source name plus the object type.
 */
package com.jalvolio.app.mdm.integration;

public enum DataSourceProcessorType {
	MASTER_SUPPLIER,
	INTERNAL_APP_SUPPLIER,
	EXTERNAL_APP_SUPPLIER,
	MASTER_CATEGORY;

	public String toString() {
		switch (this) {
		case MASTER_SUPPLIER:
			return "Master Supplier";
		case INTERNAL_APP_SUPPLIER:
			return "Internal Data Source Supplier";
		case EXTERNAL_APP_SUPPLIER:
			return "External Data Source Supplier";
		case MASTER_CATEGORY:
			return "Master Category";
		default:
			return "";
		}
	}

}
