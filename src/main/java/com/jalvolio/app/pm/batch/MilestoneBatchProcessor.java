/*
 * Tells the batch upload framework how to load milestones: the default columns, the business
 * object they fill, and a batch size of 100. Once the base class has handled a row, the resulting
 * milestone is wrapped in a form built from its definition, and applyChanges is called on it. The
 * hide list is static, filled once when the class loads, and shared by every caller of
 * getBatchUploadAttributesToHide.
 */
package com.jalvolio.app.pm.batch;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.pm.Milestone;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch processor that inserts or updates the milestones of projects (looked up by name and
 * project) from uploaded rows. Dates the schedule works out are not uploaded.
 */
public class MilestoneBatchProcessor extends AbstractPGMInsertUpdateBatchProcessor {

	protected static final List<String> s_attributesToHideInMilestoneBatch = new ArrayList<String>();

	/**
	 * Hands out the static list itself, not a copy, so any change a caller makes applies to every
	 * later milestone upload.
	 */
	public static List<String> getBatchUploadAttributesToHide() {
		return s_attributesToHideInMilestoneBatch;
	}

	public MilestoneBatchProcessor() {
		// this is so that uploaded information can be committed in batches
		setSupportBatchUpdates(true);
	}

	public Message getName() {
		return new Message("MILESTONE_BATCH_PROCESSOR");
	}

	public BatchUploadForm createUploadForm() {
		return new BatchUploadForm();
	}

	public BusinessObjectDefinition getBusinessObjectDefinition() {
		return Milestone.DEFINITION;
	}

	public List<BatchUploadColumnDefinition> getDefaultColumns() {
		List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
		addColumn(columns, "* " + Message.TYPE.getTranslatedText(), Milestone.TYPE);
		// Name and project both carry the lookup marker, so two milestones with the same name
		// under different projects are kept apart.
		addColumn(columns, "* " + Message.NAME.getTranslatedText(), Milestone.NAME, "lookup");
		addColumn(columns, "* " + Message.PROJECT.getTranslatedText(), Milestone.project().name(), "lookup");
		addColumn(columns, Message.OWNER.getTranslatedText(), Milestone.owner().username());
		addColumn(columns, Milestone.DUE_DATE.getFormLabel().getTranslatedText(), Milestone.DUE_DATE);
		addColumn(columns, Message.DESCRIPTION_0.getTranslatedText(), Milestone.DESCRIPTION);
		return columns;
	}

	/**
	 * With batch updates turned on in the constructor, this is the number of uploaded rows grouped
	 * together per commit.
	 */
	protected int getBatchSize() {
		return 100;
	}

	/**
	 * The stored milestone gets the dates and the status that its form's save brings up to date.
	 */
	protected void processAdditionalAttributesPostUpload(UploadRow uploadRow) throws RMException {
		super.processAdditionalAttributesPostUpload(uploadRow);
		// The base call runs first, so the form is built on the milestone as this row left it.
		getBusinessObjectDefinition().createForm(getCreatedOrUpdatedObject()).applyChanges();
	}

	static {
		// Each entry is the attribute's full name; the eight entries cover the scheduled,
		// projected and actual dates, completion and status.
		s_attributesToHideInMilestoneBatch.add(Milestone.ACTUAL_END_DATE.getFullName());
		s_attributesToHideInMilestoneBatch.add(Milestone.ACTUAL_START_DATE.getFullName());
		s_attributesToHideInMilestoneBatch.add(Milestone.PROJECTED_END_DATE.getFullName());
		s_attributesToHideInMilestoneBatch.add(Milestone.PROJECTED_START_DATE.getFullName());
		s_attributesToHideInMilestoneBatch.add(Milestone.SCHEDULED_END_DATE.getFullName());
		s_attributesToHideInMilestoneBatch.add(Milestone.SCHEDULED_START_DATE.getFullName());
		s_attributesToHideInMilestoneBatch.add(Milestone.COMPLETE.getFullName());
		s_attributesToHideInMilestoneBatch.add(Milestone.STATUS.getFullName());
	}
}
