/*
 * Inserts or updates requests from uploaded rows, using the "lookup" name column to match existing
 * ones. The default columns define what a row carries. Batch updates are switched on in the
 * constructor, and getBatchSize gives their size. The static list names the request attributes
 * kept out of the upload.
 */
package com.jalvolio.app.mdm.request.batch;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.app.pm.batch.AbstractPGMInsertUpdateBatchProcessor;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.mdm.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch processor that inserts or updates requests (looked up by name) from uploaded rows. The
 * request's progress (status, assignment and completion dates, links to contracts and sourcing
 * events) is not uploaded.
 */
public class RequestBatchProcessor extends AbstractPGMInsertUpdateBatchProcessor {

	/**
	 * Filled once by the static block when the class loads; the getter hands out this same list
	 * object, not a copy.
	 */
	protected static final List<String> s_attributesToHideInRequestBatch = new ArrayList<String>();

	public static List<String> getBatchUploadAttributesToHide() {
		return s_attributesToHideInRequestBatch;
	}

	public RequestBatchProcessor() {
		// this is so that uploaded information can be committed in batches
		setSupportBatchUpdates(true);
	}

	public Message getName() {
		return new Message("REQUEST_BATCH_PROCESSOR");
	}

	public BatchUploadForm createUploadForm() {
		return new BatchUploadForm();
	}

	public BusinessObjectDefinition getBusinessObjectDefinition() {
		return Request.DEFINITION;
	}

	public List<BatchUploadColumnDefinition> getDefaultColumns() {
		List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
		// The "* " prefix marks the two columns a row must fill, type and name. Only name carries
		// "lookup", so it is the key that finds the request to update.
		addColumn(columns, "* " + Message.TYPE.getTranslatedText(), Request.TYPE);
		addColumn(columns, "* " + Message.NAME.getTranslatedText(), Request.NAME, "lookup");
		addColumn(columns, Request.SUPPLIER_NAME.getFormLabel().getTranslatedText(), Request.SUPPLIER_NAME);
		addColumn(columns, Request.REQUESTED_DUE_DATE.getFormLabel().getTranslatedText(), Request.REQUESTED_DUE_DATE);
		addColumn(columns, Message.DESCRIPTION_0.getTranslatedText(), Request.DESCRIPTION);
		return columns;
	}

	/**
	 * Rows per batch: with batch updates on, uploaded rows are committed together in groups of
	 * this size.
	 */
	protected int getBatchSize() {
		return 100;
	}

	static {
		// Stored as full attribute names, the form getBatchUploadAttributesToHide returns to its
		// callers.
		s_attributesToHideInRequestBatch.add(Request.STATUS.getFullName());
		s_attributesToHideInRequestBatch.add(Request.ACTUAL_COMPLETION_DATE.getFullName());
		s_attributesToHideInRequestBatch.add(Request.INITIAL_ASSIGNMENT_DATE.getFullName());
		s_attributesToHideInRequestBatch.add(Request.PROJECTED_COMPLETION_DATE.getFullName());
		s_attributesToHideInRequestBatch.add(Request.START_DATE.getFullName());
		s_attributesToHideInRequestBatch.add(Request.LAST_COMMENT.getFullName());
		s_attributesToHideInRequestBatch.add(Request.CONTRACT_LINK.getFullName());
		s_attributesToHideInRequestBatch.add(Request.SOURCING_LINK.getFullName());
		s_attributesToHideInRequestBatch.add(Request.CONTRACT_STATUS.getFullName());
		s_attributesToHideInRequestBatch.add(Request.SUBMITTED.getFullName());
	}
}
