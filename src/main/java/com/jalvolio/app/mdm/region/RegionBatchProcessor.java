/*
 * Loads Region rows through the generic insert/update batch processor, supplying the upload forms,
 * default columns and entity definition it needs. After the base upload returns, it walks every
 * region's parent chain and rewrites each region's level and its level1 to level10 ancestor
 * attributes, committing once at the end.
 */
package com.jalvolio.app.mdm.region;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles uploads for the Region entity.
 * @see com.jalvolio.model.Region
 */
public class RegionBatchProcessor extends GenericInsertUpdateBatchProcessor {
	
	public Message getName() {
		return MessageVSM.REGION_BATCH_PROCESSOR;
	}
	
	@Override
	public void upload(final BatchUpload upload) throws UploadException {
		super.upload(upload);
		
		// turn on the 'autoCreateParentEntities' flag of the upload definition
		upload.getUploadDefinition().setAutoCreateParentEntities(true);
		// Ancestor fields are recomputed only after the base upload has returned, from every
		// region then stored, so they reflect the parent links of the whole file; a persistence
		// failure here fails the entire upload.
		try {
			updateAncestors();
		} catch (PersistenceException pe) {
			throw new UploadException(pe);
		}
	}
	
	@Override
	protected void uploadRow(final UploadRow row) throws UploadRowErrorException, UploadRowSkippedException {
		super.uploadRow(row);
		
		try {
			// A persistence failure here is raised as a row error rather than an upload error.
			reInitForNextTransaction();
		} catch (PersistenceException pe) {
			throw new UploadRowErrorException(pe);
		}
	}
	
	private static void updateAncestors() throws PersistenceException {
		
		final PersistenceService ps = PersistenceService.getInstance();
		
		// update all region ancestors
		for (final com.jalvolio.model.Region region : Region.select().execute()) {
			
			// build up ancestors for region
			Region parent = (Region) region.getParent();
			// Inserting at index 0 while walking upward gives a root-first list: for region C with
			// parent B whose parent is A, ancestors is [A, B] and level is 3.
			final List<Region> ancestors = new ArrayList<Region>();
			while (parent != null) {
				ancestors.add(0, parent);
				parent = (Region) parent.getParent();
			}
			
			// populate its hierarchy and level fields in database
			final int level = ancestors.size() + 1;
			if (!ObjectUtil.equals(region.getLevel(), level)) {
				region.setLevel(level);
				ps.saveOrUpdate(region);
			}
			
			// set its parents at all levels upto ancestors size, if not set already
			final int numAncestors = ancestors.size();
			int i = 0;
			// Fills level1 from the root downward, capped at nine ancestors; with [A, B], level1
			// becomes A and level2 becomes B. Each changed attribute triggers its own
			// saveOrUpdate.
			for (; i < Math.min(numAncestors, 9); i++) {
				
				// attribute will correspond to one of level1 - level9
				final String parentAttributeName = "level" + (i + 1);
				
				final Region existingParent = (Region) region.getValue(parentAttributeName);
				final Region newParent = ancestors.get(i);
				if (!ObjectUtil.equals(existingParent, newParent)) {
					region.setValue(parentAttributeName, newParent);
					ps.saveOrUpdate(region);
				}
			}
			
			// clear out any lower level left over from previous ancestors
			for (i = numAncestors; i <= 9; i++) {
				
				// attribute will correspond to one of level1 - level10
				final String parentAttributeName = "level" + (i + 1);
				
				// Clears level(numAncestors+1) through level10, so with two ancestors that is
				// level3 to level10; with ten or more ancestors the loop does not run and level10
				// keeps its stored value.
				if (region.getValue(parentAttributeName) != null) {
					region.setValue(parentAttributeName, null);
					ps.saveOrUpdate(region);
				}
			}
		}
		// One commit covers every save made for all regions in the loop.
		ps.commit();
	}
	
	public BatchUploadDefinitionForm createUploadDefinitionForm() {
		return new RegionBatchUploadDefinitionForm();
	}

	public BatchUploadForm createUploadForm() {
		return new RegionBatchUploadForm();
	}
	
	public BusinessObjectDefinition getBusinessObjectDefinition() {
		return com.jalvolio.model.Region.DEFINITION;
	}
	
	public List<BatchUploadColumnDefinition> getDefaultColumns() {
		
		final List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
		
		// Only the code column gets the extra "lookup" argument; the parent column reaches the
		// parent's code through the parent path.
		addColumn(columns, MessageVSM.CODE.getTranslatedText(), com.jalvolio.model.Region.CODE, "lookup");
		addColumn(columns, MessageVSM.NAME.getTranslatedText(), Region.NAME);
		addColumn(columns, MessageVSM.PARENT_CODE.getTranslatedText(), Region.parent().code());
		
		return columns;
	}
}
