/*
 * Adds duplicate and mastered count paths to the shared batch upload path builder; each call
 * returns a new path ending at that count attribute of the batch upload definition.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.BatchUpload;

public class BatchUploadAttributes extends com.jalvolio.model.attributes.BatchUploadAttributes {

	public BatchUploadAttributes() {
	}
	public BatchUploadAttributes(AttributePath left, Attribute attribute) {
		super(left, attribute);
	}
	public AttributePath duplicatesCount() {
		return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("duplicatesCount"));
	}
	public AttributePath masteredCount() {
		return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("masteredCount"));
	}
}
