/*
 * Describes how suppliers are bulk-uploaded: a template of six default columns, company name
 * passed as the "lookup" column, and a static list of full attribute names to leave out of
 * uploads. The static block fills that list once, when the class loads, and the static getter
 * hands it out; the constructor turns on batch commits.
 */
package com.jalvolio.app.mdm.supplier.batch;

import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.mdm.Supplier;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch processor that inserts or updates the suppliers of a data source from uploaded rows (a
 * supplier is looked up by its company name). Values the master-data processing keeps (VSM ids,
 * master and duplicate links, linking status, score) are not uploaded.
 */
@SuppressWarnings("serial")
public class SupplierBatchProcessor extends GenericInsertUpdateBatchProcessor {

	/**
	 * One list is shared by every instance. The getter returns this list itself rather than a
	 * copy, so a change made by any caller is seen by every later reader.
	 */
	protected static final List<String> s_attributesToHideInSupplierBatch = new ArrayList<String>();

	public static List<String> getBatchUploadAttributesToHide() {
		return s_attributesToHideInSupplierBatch;
	}

	public SupplierBatchProcessor() {
		// this is so that uploaded information can be committed in batches
		setSupportBatchUpdates(true);
	}

	@Override
	public Message getName() {
		return new Message("SUPPLIER_BATCH_PROCESSOR");
	}

	@Override
	public BusinessObjectDefinition getBusinessObjectDefinition() {
		return Supplier.DEFINITION;
	}

	@Override
	public List<BatchUploadColumnDefinition> getDefaultColumns() {
		List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
		// Headers are the translated form labels, so the template follows the current language.
		// Only company name gets "lookup"; the other five columns carry plain values.
		addColumn(columns, Supplier.COMPANY_NAME.getFormLabel().getTranslatedText(), Supplier.COMPANY_NAME, "lookup");
		addColumn(columns, Supplier.LEGAL_NAME.getFormLabel().getTranslatedText(), Supplier.LEGAL_NAME);
		addColumn(columns, Supplier.DUNS_NUMBER.getFormLabel().getTranslatedText(), Supplier.DUNS_NUMBER);
		addColumn(columns, Supplier.FEDERAL_TAX_ID.getFormLabel().getTranslatedText(), Supplier.FEDERAL_TAX_ID);
		addColumn(columns, Supplier.WEBSITE.getFormLabel().getTranslatedText(), Supplier.WEBSITE);
		addColumn(columns, Supplier.STATUS.getFormLabel().getTranslatedText(), Supplier.STATUS);
		return columns;
	}

	static {
		// Eleven entries use full attribute names rather than labels, so matching them does not
		// depend on the language.
		s_attributesToHideInSupplierBatch.add(Supplier.VSM_ID.getFullName());
		s_attributesToHideInSupplierBatch.add(Supplier.MERGED_VSM_ID.getFullName());
		s_attributesToHideInSupplierBatch.add(Supplier.ULTIMATE_MERGED_VSM_ID.getFullName());
		s_attributesToHideInSupplierBatch.add(Supplier.MASTER_RECORD.getFullName());
		s_attributesToHideInSupplierBatch.add(Supplier.MASTER_COMPANY_NAME.getFullName());
		s_attributesToHideInSupplierBatch.add(Supplier.DUPLICATE_OF.getFullName());
		s_attributesToHideInSupplierBatch.add(Supplier.DUPLICATE.getFullName());
		s_attributesToHideInSupplierBatch.add(Supplier.LINKING_STATUS.getFullName());
		s_attributesToHideInSupplierBatch.add(Supplier.LAST_UPDATED_SOURCE_RECORD.getFullName());
		s_attributesToHideInSupplierBatch.add(Supplier.SCORE.getFullName());
		s_attributesToHideInSupplierBatch.add(Supplier.PRIMARY_SOURCE.getFullName());
	}
}
