package com.jalvolio.app.pm.batch;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.pm.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch processor that inserts or updates projects (looked up by name) from uploaded rows.
 * Derived values (savings and spend totals, projected dates, next milestone or task) are not
 * uploaded.
 */
public class ProjectBatchProcessor extends AbstractPGMInsertUpdateBatchProcessor {

	protected static final List<String> s_attributesToHideInProjectBatch = new ArrayList<String>();

	/**
	 * Returns the shared list filled by the static block at the end of the class, not a copy.
	 */
	public static List<String> getBatchUploadAttributesToHide() {
		return s_attributesToHideInProjectBatch;
	}

	public ProjectBatchProcessor() {
		// this is so that uploaded information can be committed in batches
		setSupportBatchUpdates(true);
	}

	public Message getName() {
		return new Message("PROJECT_BATCH_PROCESSOR");
	}

	public BatchUploadForm createUploadForm() {
		return new BatchUploadForm();
	}

	public BusinessObjectDefinition getBusinessObjectDefinition() {
		return Project.DEFINITION;
	}

	public List<BatchUploadColumnDefinition> getDefaultColumns() {
		List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
		addColumn(columns, "* " + Message.TYPE.getTranslatedText(), Project.TYPE);
		addColumn(columns, "* " + Message.NAME.getTranslatedText(), Project.NAME, "lookup");
		addColumn(columns, Project.PROGRAM.getFormLabel().getTranslatedText(), Project.program().name());
		addColumn(columns, Message.OWNER.getTranslatedText(), Project.owner().username());
		addColumn(columns, "* " + Project.START_DATE.getFormLabel().getTranslatedText(), Project.START_DATE);
		addColumn(columns, Project.SCHEDULED_END_DATE.getFormLabel().getTranslatedText(), Project.SCHEDULED_END_DATE);
		addColumn(columns, Project.CURRENCY.getFormLabel().getTranslatedText(), Project.currency().currencyCode());
		addColumn(columns, Project.PROJECT_VALUE.getFormLabel().getTranslatedText(), Project.PROJECT_VALUE);
		addColumn(columns, Message.DESCRIPTION_0.getTranslatedText(), Project.DESCRIPTION);
		return columns;
	}

	protected int getBatchSize() {
		return 100;
	}

	/**
	 * The stored project gets the end dates and the status that its form's save brings up to date
	 * (as a project saved by ProjectService10 on the form).
	 */
	protected void processAdditionalAttributesPostUpload(UploadRow uploadRow) throws RMException {
		super.processAdditionalAttributesPostUpload(uploadRow);
		getBusinessObjectDefinition().createForm(getCreatedOrUpdatedObject()).applyChanges();
	}

	static {
		s_attributesToHideInProjectBatch.add(Project.APPROVED_SAVINGS.getFullName());
		s_attributesToHideInProjectBatch.add(Project.APPROVED_SPEND.getFullName());
		s_attributesToHideInProjectBatch.add(Project.RECORDED_SAVINGS.getFullName());
		s_attributesToHideInProjectBatch.add(Project.RECORDED_SPEND.getFullName());
		s_attributesToHideInProjectBatch.add(Project.PROJECTED_END_DATE.getFullName());
		s_attributesToHideInProjectBatch.add(Project.NEXT_MILESTONE.getFullName());
		s_attributesToHideInProjectBatch.add(Project.NEXT_TASK.getFullName());
		s_attributesToHideInProjectBatch.add(Project.STATUS.getFullName());
		s_attributesToHideInProjectBatch.add(Project.AS_TEMPLATE.getFullName());
		s_attributesToHideInProjectBatch.add(Project.OWNER_NAMES.getFullName());
		s_attributesToHideInProjectBatch.add(Project.BUSINESS_UNIT_NAMES.getFullName());
	}
}
