/*
 * Extends the shared batch upload definition path builder with four scalar paths for batch size,
 * full index creation, field tracking and insert-only settings. Each returns a new path ending at
 * that attribute, resolved by name from the definition on every call.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.BatchUploadDefinition;

public class BatchUploadDefinitionAttributes extends
		com.jalvolio.model.attributes.BatchUploadDefinitionAttributes {

	public BatchUploadDefinitionAttributes() {
	}

	public BatchUploadDefinitionAttributes(AttributePath left,
			Attribute attribute) {
		super(left, attribute);
	}

	public AttributePath batchSize() {
		return new AttributePath(this, BatchUploadDefinition.DEFINITION
				.getAttribute("batchSize"));
	}

	public AttributePath createFullIndex() {
		return new AttributePath(this, BatchUploadDefinition.DEFINITION
				.getAttribute("createFullIndex"));
	}

	public AttributePath enableFieldTracking() {
		return new AttributePath(this, BatchUploadDefinition.DEFINITION
				.getAttribute("enableFieldTracking"));
	}

	public AttributePath insertOnly() {
		return new AttributePath(this, BatchUploadDefinition.DEFINITION
				.getAttribute("insertOnly"));
	}
}
