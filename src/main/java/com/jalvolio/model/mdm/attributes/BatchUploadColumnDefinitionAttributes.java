/*
 * Adds one scalar path, collection column usage, to the shared column definition path builder. The
 * attribute is looked up by name from the column definition's metadata on each call.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.BatchUploadColumnDefinition;

public class BatchUploadColumnDefinitionAttributes extends
		com.jalvolio.model.attributes.BatchUploadColumnDefinitionAttributes {

	public BatchUploadColumnDefinitionAttributes() {
	}

	public BatchUploadColumnDefinitionAttributes(AttributePath left,
			Attribute attribute) {
		super(left, attribute);
	}

	public AttributePath collectionColumnUsage() {
		return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION
				.getAttribute("collectionColumnUsage"));
	}
}
