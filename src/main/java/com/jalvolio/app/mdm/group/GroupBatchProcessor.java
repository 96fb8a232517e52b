/*
 * Uploads groups in batch on top of the admin processor, defining the upload columns and adding
 * group-specific row handling. upload() first resolves the object definition and its key
 * attribute, which uploadRow later uses to reload each created or updated group by its row key and
 * sync it if it is not generic. The preValidateObject hook turns the type column's text into "Y"
 * or "N". validateObject collects every rule violation for a row and throws them together as one
 * ValidationException. New groups without a UUID get one in doCreateOrUpdate.
 */
package com.jalvolio.app.mdm.group;

import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.UuidUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupBatchProcessor extends com.jalvolio.app.admin.batchupload.GroupBatchProcessor {
	private static Logger s_log = 
		Logger.getLogger(GroupBatchProcessor.class.getName());
    /**
     * Matched case-insensitively but without trimming, so " External" is rejected while "EXTERNAL"
     * becomes "Y".
     */
    private static final String EXTERNAL_VALUE = "External";
    private static final String INTERNAL_VALUE = "Internal";
    /**
     * Both fields stay null until upload calls initialize, so uploadRow relies on running inside
     * upload.
     */
    private BusinessObjectDefinition<? extends Persistent> _bod;
    private Attribute _keyAttribute;
	
	/**
	 * The name and type headers get a "* " prefix, matching the checks that reject a missing name
	 * or type; the UUID is not a column and is set in doCreateOrUpdate.
	 */
	public List<BatchUploadColumnDefinition> getDefaultColumns() {
		List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
        addColumn(columns, "* " + Message.NAME.getTranslatedText(), AdfGroup.NAME, "lookup");
        addColumn(columns, Message.DESCRIPTION_0.getTranslatedText(),
                new CustomAttribute(AdfGroup.DEFINITION, GroupConstants.DESCRIPTION_COLUMN));
        addColumn(columns, "* " + Message.TYPE.getTranslatedText(),
        		new CustomAttribute(AdfGroup.DEFINITION, GroupConstants.EXTERNAL_COLUMN));
        addColumn(columns, MessageAdministration.APPLICATIONS.getTranslatedText(), AdfGroup.APPLICATIONS);
        addColumn(columns, MessageVSM.REMOTE_ID.getTranslatedText(),
                new CustomAttribute(AdfGroup.DEFINITION, GroupConstants.REMOTE_ID_COLUMN));
		return columns;
	}
	
	@Override
	protected String doCreateOrUpdate(Persistent object, int isCreateOrUpdate) 
			throws RMException {
    	AdfGroup group = (AdfGroup) object;
    	// Only creates are touched, and a UUID already present on the object is kept.
    	if (isCreateOrUpdate == CREATE) {
	    	String uuid = (String) group.getCustomValue(GroupConstants.UUID_COLUMN);
	        if (uuid == null) {
	            uuid = UuidUtil.newUuid();
	            group.setCustomValue(GroupConstants.UUID_COLUMN, uuid);
	        }
    	}
		return super.doCreateOrUpdate(object, isCreateOrUpdate);
	}
	
	/**
	 * Errors are gathered rather than thrown one by one, so a single row reports all its problems
	 * at once.
	 */
	protected void validateObject(Persistent object) throws ValidationException {
        List<Message> errors = new ArrayList<Message>();
        AdfGroup group = (AdfGroup) object;

		validateGroupName(group, errors);
		
		// Returns the installed application's own spelling, or null when the value is blank or not
		// installed; an unknown value with a remote id gets both the not-installed and the
		// not-supported error.
		String applications = validateApplications(group, errors);

		String remoteId = (String) group.getCustomValue(GroupConstants.REMOTE_ID_COLUMN);

		if (applications != null) {
			if ("Spend".equals(applications)) {
				String isExternal = (String) group.getCustomValue(GroupConstants.EXTERNAL_COLUMN);
				if ("Y".equals(isExternal)) {
					errors.add(MessageVSM.ONLY_INTERNAL_GROUPS_FOR_APP.args(MessageVSM.SPEND_ANALYSIS.getUnTranslatedText()));
				}
			}
			if (applications.equals("ESP") && (remoteId == null || remoteId.trim().isEmpty())) {
				errors.add(MessageVSM.REMOTE_ID_IS_REQUIRED_FOR_APP_GROUP
					.args(MessageVSM.SOURCING.getUnTranslatedText()));
			}
			// Length and uniqueness are checked for any installed application, not only "ESP";
			// with the limit of 50, a 51-character id is rejected.
			if (remoteId != null && !remoteId.trim().isEmpty()) {
				if (remoteId.length() > GroupConstants.REMOTE_ID_COLUMN_SIZE) {
					errors.add(MessageVSM.GROUP_REMOTE_ID_MAX_LENGTH.args(GroupConstants.REMOTE_ID_COLUMN_SIZE));
				}
				// The group's own id is left out of the comparison, so updating a group does not
				// clash with its own remote id.
				if (!isRemoteIdUnique(applications, remoteId, group)) {
					errors.add(MessageVSM.REMOTE_ID_HAS_TO_BE_UNIQUE);
				}
			}
		} else {
			if (remoteId != null && !remoteId.trim().isEmpty()) {
				errors.add(MessageVSM.REMOTE_ID_IS_NOT_SUPPORTED);
			}
			
		}

		if (!errors.isEmpty()) {
            throw new ValidationException(errors);
        }
	}
	
	@Override
	public void upload(BatchUpload batchUpload) throws UploadException {
		// Must come before super.upload so _bod and _keyAttribute are ready when rows are
		// processed.
		initialize(batchUpload.getUploadDefinition());
		super.upload(batchUpload);
	}
	
    protected void initialize(BatchUploadDefinition uploadDefinition) {
        _bod = (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance().getType(uploadDefinition.getObjectClassName());
        _keyAttribute = _bod.getKeyAttribute();
    }
    
    @Override
    protected void uploadRow(UploadRow uploadRow) 
    		throws UploadRowErrorException, UploadRowSkippedException {
    	super.uploadRow(uploadRow);
    	// Skipped or failed rows are not synced; the row key is converted to the key attribute's
    	// type, and a group that cannot be found turns into a row error.
    	if (uploadRow.wasCreated() || uploadRow.wasUpdated()) {
	    	try {
	    		Object key = _keyAttribute.getType().toValue(uploadRow.getKey());
				Persistent source = (Persistent) _bod.findByKey((Serializable) key);
				syncGroup((AdfGroup) source);
			} catch (NoSuchObjectException e) {
				throw new UploadRowErrorException(e);
			}
    	}
    }
    
    /**
     * A blank name adds only the required error; otherwise the duplicate check and the length
     * check run and can both add errors, for example (name, 120, 100) for a 120-character name
     * with a size of 100.
     */
    private void validateGroupName(AdfGroup group, List<Message> errors) {
		String name = group.getName();
		if (name != null && !name.trim().isEmpty()) {
			checkForExistingName(name, group.getId(), errors);
			int maxSize = AdfGroup.NAME.getSize();
			int actualSize = name.length();
			if (actualSize > maxSize) {
                errors.add(MessageVSM.VALUE_TOO_LARGE_OBJECT.args(
                        AdfGroup.NAME.getName(), actualSize, maxSize));            
            }
		} else {
            errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT
            		.args(Message.NAME));
		}
    }
    
    /**
     * Passing null as the own id means every existing group with this name counts as a clash.
     */
    protected void checkForExistingName(String name, List<Message> errors) {
        checkForExistingName(name, null, errors);
    }

    /**
     * Logically deleted groups count as well; the early return limits the result to one error per
     * name even when several groups match.
     */
    private void checkForExistingName(String name, Long ownId, List<Message> errors) {
 	   ObjectQuery<AdfGroup> query = AdfGroup.select().where(
 			   AdfGroup.NAME.isEqualTo(name));

 	   query.setShowLogicalDeletes(true);
        for (AdfGroup existing : query.execute()) {
            if (ownId == null || !ownId.equals(existing.getId())) {
                errors.add(Message.THE_IS_ALREADY_IN_USE.args(name));
                return;
            }
        }
    }
    
    /**
     * Rewrites the map entry in place from the typed text to "Y" or "N"; a blank entry is reported
     * as missing, and any other text as an invalid value.
     */
    protected void validateExternal(HashMap<String, Object> updateValuesByAttributeName)
    		throws ValidationException {
    	String isExternal = (String) updateValuesByAttributeName.get(GroupConstants.EXTERNAL_COLUMN);
    	if (isExternal == null || isExternal.trim().isEmpty()) {
    		throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Message.TYPE));
    	}
        String newValue = null;
    	if (isExternal.equalsIgnoreCase(EXTERNAL_VALUE)) {
    		newValue = "Y";
    	} else if (isExternal.equalsIgnoreCase(INTERNAL_VALUE)) {
    		newValue = "N";
    	}
    	if (newValue == null) {
    		throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(Message.TYPE,isExternal));
    	}
    	updateValuesByAttributeName.put(GroupConstants.EXTERNAL_COLUMN, newValue);
    }
    
    @Override
    protected void preValidateObject(Persistent object, UploadRow uploadRow,
    		HashMap<String, Object> updateValuesByAttributeName) throws ValidationException {
    	super.preValidateObject(object, uploadRow, updateValuesByAttributeName);
    	validateExternal(updateValuesByAttributeName);
    }
    
    /**
     * Matching is case-insensitive, and the group is rewritten to the installed spelling, so "abc"
     * becomes "ABC" when "ABC" is installed.
     */
    private String validateApplications(AdfGroup group, List<Message> errors)
    		throws ValidationException {
		String applications = group.getApplications();
		if (applications != null && !applications.trim().isEmpty()) {
			List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
			for (String appName: installedAppNames) {
				if (applications.equalsIgnoreCase(appName)) {
					group.setApplications(appName);
					return appName;
				}
			}
			errors.add(MessageVSM.APPLICATION_NOT_INSTALLED.args(applications));
		}
		
		return null;
    }
    
    protected boolean isRemoteIdUnique(String app, String remoteId, AdfGroup newGroup) {
		List<String> remoteIdsList = getGroupsCustomValueList(app, GroupConstants.REMOTE_ID_COLUMN, newGroup);
		for (String id: remoteIdsList) {
			if (remoteId.equals(id)) {
				return false;
			}
		}
		return true;
	}
    
    protected List<String> getGroupsCustomValueList(String app, String customAttribute, AdfGroup newGroup) {
    	Long newId = newGroup.getId();
		List<String> valuesList = new ArrayList<String>();
		ObjectQuery<AdfGroup> query = AdfGroup.DEFINITION
		.select()
		.where(	AdfGroup.APPLICATIONS.isEqualTo(app).and(AdfGroup.REF.startsWith("Default.Root.")))
		.and(AdfGroup.ID.isNotEqualTo(newId));
		query.setShowLogicalDeletes(true);
		ObjectList<AdfGroup> adfGroupList = query.execute();
		for (AdfGroup group: adfGroupList) {
			valuesList.add((String) group.getCustomValue(customAttribute));
		}
		
		return valuesList;
	}
    
	/**
	 * The commit runs only after sync returns without an exception; failures of either step are
	 * only logged, so the row still counts as uploaded.
	 */
	private void syncGroup(AdfGroup group) {
		if (!group.isGeneric()) {
			try {
				VSMDataSyncHelper.getInstance().getUserGroupSyncService().sync(group.getId().toString(), group.getApplications());
				PersistenceService.getInstance().commit();
			} catch (SynchronizationException e) {
				s_log.error("failed syncing group "
						+ group.getName() + "("
						+ group.getId() + "): "
						+ e);
			} catch (PersistenceException e) {
				s_log.error("failed syncing group "
						+ group.getName() + "("
						+ group.getId() + "): "
						+ e);
			}			
		}
	}

}
