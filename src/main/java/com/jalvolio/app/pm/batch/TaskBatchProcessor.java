/*
 * Uploads tasks from batch file rows, checking each row before it creates or updates a task, then
 * applying user assignment and contract linking to the saved task. validateCreateOrUpdate reads
 * the row's update map and removes assignment keys from it. It stores the wanted user in
 * i_isAssignUser and i_assignedUsername, and assignUser reads them after the upload; uploadRow
 * clears them after every row. Projects of the tasks that were created or updated gather in
 * i_projectMap. After each batch commit they are refetched, updated together and then reset.
 */
package com.jalvolio.app.pm.batch;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.pm.task.action.AssignTaskAction;
import com.jalvolio.app.pm.task.action.LinkContractToTaskAction;
import com.jalvolio.app.pm.transaction.ProjectTxSynchronization;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * TaskBatchProcessor is able to upload Tasks to RM.
 */

public class TaskBatchProcessor extends AbstractPGMInsertUpdateBatchProcessor{

	/**
	 * Used only to log, as one entry, the reasons collected while updating projects after a batch
	 * commit.
	 */
	public static final Logger s_log = Logger.getLogger(TaskBatchProcessor.class.getName());

	// Constants which are used by this class to look up object
	// relationship view uploads into key-value store maps that map attribute
	// keys to values uploaded.
	protected static final String s_projectKey = Task.project().getFullName();
	protected static final String s_projectNameKey = Task.project().name()
			.getFullName();
	protected static final String s_projectRecordStateKey = Task.project().recordState()
	.getFullName();
	protected static final String s_milestoneKey = Task.milestone().getFullName();
	protected static final String s_milestoneNameKey = Task.milestone().name()
			.getFullName();
	/**
	 * Holds the path of the milestone's project; validateProjectMileStone briefly puts the project
	 * under this key so the milestone lookup only matches milestones of that project.
	 */
	protected static final String s_milestoneProjectKey = Task.milestone()
			.project().getFullName();
	/**
	 * A non-null value under any of the three assigned party keys (id, name, role) means the row
	 * assigns a party; the assigned user's username is then dropped from the row.
	 */
	protected static final String s_assignedRoleIdKey = Task.assignedParty().id()
			.getFullName();
	protected static final String s_assignedRoleNameKey = Task.assignedParty()
			.name().getFullName();
	protected static final String s_assignedRoleRoleKey = Task.assignedParty()
			.role().getFullName();
	protected static final String s_assignedUserKey = Task.assignedUser()
			.getFullName();
	protected static final String s_assignedUserNameKey = Task.assignedUser()
			.username().getFullName();
	protected static final String s_ownerNameKey = Task.owner()
			.username().getFullName();
	protected static final String s_taskIdKey = Task.ID.getFullName();
	protected static final String s_taskTypeKey = Task.TYPE.getFullName();
	protected static final String s_taskStatusKey = Task.STATUS.getFullName();
	protected static final String s_taskNameKey = Task.NAME.getFullName();
	protected static final String s_taskApprovalStatusKey = Task.TASK_APPROVAL_STATUS.getFullName();
	protected static final String s_taskDescriptionKey = Task.DESCRIPTION.getFullName();
	protected static final String s_taskDurationKey = Task.DURATION.getFullName();
	protected static final String s_taskScheduledStartDateKey = Task.SCHEDULED_START_DATE.getFullName();
	protected static final String s_taskcheduledEndDateKey = Task.SCHEDULED_END_DATE.getFullName();
	protected static final String s_taskActualDurationKey = Task.ACTUAL_DURATION.getFullName();
	protected static final String s_taskActualStartDateKey = Task.ACTUAL_START_DATE.getFullName();
	protected static final String s_taskActualEndDateKey = Task.ACTUAL_END_DATE.getFullName();
	protected static final String s_taskProjectedStartDateKey = Task.PROJECTED_START_DATE.getFullName();
	protected static final String s_taskProjectedEndDateKey = Task.PROJECTED_END_DATE.getFullName();
	/**
	 * On create this value is always removed from the row; on update, if the row has none, the
	 * saved task's percent complete is written back under this key.
	 */
	protected static final String s_taskPercentComplete = Task.PERCENT_COMPLETE.getFullName();
	protected static final String s_taskRuleKey = Task.RULES.getFullName();
	protected static final String s_taskAllowDeleteKey = Task.ALLOW_DELETE.getFullName();
	protected static final String s_taskContractLinkKey = Task.CONTRACT_LINK.getFullName();
	protected static final String s_taskReminderDaysKey = Task.REMINDER_DAYS.getFullName();
	
	/**
	 * Projects of tasks created or updated since the last commit, keyed by project name so each is
	 * updated once per batch; replaced by refetched copies in onPostBatchCommitTx and emptied by
	 * resetProjectMap.
	 */
	protected HashMap<String,Project> i_projectMap = new HashMap<String,Project>();

	/**
	 * Returns the static list itself, filled by the static initializer, so every caller sees the
	 * same list instance.
	 */
	public static List<String> getBatchUploadAttributesToHide(){
		return s_attributesToHideInTaskBatch;
		
	}
	
	public TaskBatchProcessor() {
		// this is so that uploaded information can be committed in batches
		setSupportBatchUpdates(true);
	}

	public Message getName() {
		return MessagePGM.TASK_UPLOADER_BATCH_PROCESSOR;
	}

	@Override
	public BatchUploadDefinitionForm createUploadDefinitionForm() {
		return new TaskBatchUploadDefinitionForm();
	}

	public BatchUploadForm createUploadForm() {
		return new BatchUploadForm();
	}

	public BusinessObjectDefinition getBusinessObjectDefinition() {
		return Task.DEFINITION;
	}

	/**
	 * Builds the default upload layout; the Name, Project and Milestone columns get an extra
	 * "lookup" argument, and the assigned role column maps to the party id, one of the keys that
	 * makes a party assignment win over a user.
	 */
	public List<BatchUploadColumnDefinition> getDefaultColumns() {
		List columns = new ArrayList<BatchUploadColumnDefinition>();
		addColumn(columns, "* "+MessagePGM.TYPE.getTranslatedText(), Task.TYPE);
		addColumn(columns, "* "+Message.NAME
				.getTranslatedText(), Task.NAME, "lookup");
		addColumn(columns, "* "+Message.PROJECT
				.getTranslatedText(), Task.project().name(), "lookup");
		addColumn(columns, Message.MILESTONE.getTranslatedText(), Task.milestone().name(), "lookup");
		addColumn(columns, Message.OWNER.getTranslatedText(), Task.owner().username());
		addColumn(columns, Message.ASSIGNED_USER.getTranslatedText(), Task.assignedUser().username());
		addColumn(columns, MessageVSM.ASSIGNED_ROLE
				.getTranslatedText(),
				Task.assignedParty().id());
		addColumn(columns, "* "+Task.REMINDER_DAYS
				.getColumnLabel().getTranslatedText(), Task.REMINDER_DAYS);
		addColumn(columns, Task.PERCENT_COMPLETE
				.getFormLabel().getTranslatedText(), Task.PERCENT_COMPLETE);
		addColumn(columns, "* "+Task.DURATION
				.getFormLabel().getTranslatedText(), Task.DURATION);
		addColumn(columns, "* "+Task.DURATION_UNITS
				.getFormLabel().getTranslatedText(), Task.DURATION_UNITS);
		addColumn(columns, "* "+Task.SCHEDULED_START_DATE
				.getFormLabel().getTranslatedText(), Task.SCHEDULED_START_DATE);
		addColumn(columns, Message.DESCRIPTION_0
				.getTranslatedText(), Task.DESCRIPTION);
		return columns;
	}

	protected int getBatchSize() {
		return 100;	// arbitrary batch size
	}

	/*
	 * Enables record state lookups on the form service.
	 */
	protected void setAdditionalParametersOnFormService(
			AbstractFormService formService) {
		formService.setEnableRecordStateLookup(true);
	}
	
	protected static final String s_ContractEcmIdKey	 = Task.contract().ecmId().getFullName();

	protected static final String s_ContractIdKey		 = Task.contract().id().getFullName();

	
	/**
	 * Set in validateCreateOrUpdate when the row names an assigned user and no party; validateTask
	 * and assignUser read it, and resetVariables clears it after each row.
	 */
	protected boolean i_isAssignUser = false;
	/**
	 * Username to assign; may stay null while i_isAssignUser is true when user attributes were
	 * given but no user matched them, in which case assignUser passes a null candidate.
	 */
	protected String i_assignedUsername = null;
	
	/**
	 * Full attribute names hidden from the task upload definition, filled once in the static
	 * initializer.
	 */
	protected static final List<String> s_attributesToHideInTaskBatch = new ArrayList<String>();
	
	private void resetVariables(){
		i_isAssignUser = false;
		i_assignedUsername = null;
	}
	
	/**
	 * After the inherited row upload, a created or updated task has related-data updates switched
	 * off, and its project is recorded for the batch-commit update. The finally block clears the
	 * assignment state even when the row fails or is skipped, so it never carries into the next
	 * row.
	 */
	@Override
	protected void uploadRow(UploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException {
		try{
			super.uploadRow(uploadRow);
			
			if (uploadRow.wasCreated() || uploadRow.wasUpdated()){
				Task task = (Task)getCreatedOrUpdatedObject();
				if (task != null) {
					Project project = task.getProject();
					task.setUpdateRelatedData(false);
					// The first project instance seen for a name is kept; later tasks of the same
					// project do not replace it.
					if (!i_projectMap.containsKey(project.getName()))
						i_projectMap.put(project.getName(), project);
				}
			}
		} finally{
			resetVariables();
		}
	}
	

	/**
	 * Runs only for rows with a key. Assignment errors go into a list and are thrown together
	 * after the contract step. On create, the link action runs only if the contract has an ecm id.
	 * On update, it runs when the ecm id differs from the previous contract's, e.g. previous "A"
	 * and new null, so unlinking triggers it too.
	 */
	@Override
	protected void processAdditionalAttributesPostUpload(UploadRow uploadRow) throws RMException{
		super.processAdditionalAttributesPostUpload(uploadRow);
	
		if (uploadRow.getKey() != null) {
			List errors = new ArrayList();

			Task task = (Task) getCreatedOrUpdatedObject();
	
			assignUser(errors);
			
			if (uploadRow.wasCreated()){
				if( task.getContract()!=null && task.getContract().getEcmId() != null ) {
				    validateDataAction(new LinkContractToTaskAction(), task);
				}
			}else{
				String ecmId = (task.getContract() == null) ? 
								null : task.getContract().getEcmId();
				
				String oldEcmId = (task.getPreviousContract() == null) ? 
						null : task.getPreviousContract().getEcmId();
				
				if (!ObjectUtil.equals(ecmId, oldEcmId)) {
					validateDataAction(new LinkContractToTaskAction(), task);
				}
			}
			
			if (!errors.isEmpty())
				throw new ValidationException(errors);
		}
	}
	

	/**
	 * Hook called when a batch of rows is committed. Commits the pending work
	 * and then updates the projects touched by the batch.
	 * 
	 * @param committedRows
	 *            the {@link UploadRow}s committed in this batch
	 */
	@Override
	protected void onPostBatchCommit(List<UploadRow> committedRows) throws PersistenceException{
		// Order matters: pending work is committed first, then the collected projects are
		// refetched and updated, and only then are they reset and the map emptied so the next
		// batch starts clean.
		super.onPostBatchCommit(committedRows);
		
		PersistenceService.batchCommit();

		onPostBatchCommitTx();
		
		resetProjectMap();
		
	}

	/**
	 * Each collected project is refetched after the commit, and updateAll runs with one
	 * ProjectTxSynchronization sized to the project count. A project that throws RMException adds
	 * its reason and the loop goes on to the rest. The map is then replaced by the refetched
	 * instances, so resetProjectMap resets those.
	 */
	@Transactional(rollbackFor=Throwable.class)
	protected void onPostBatchCommitTx() throws PersistenceException {		
		if(!i_projectMap.isEmpty()){
			ProjectTxSynchronization txSync = new ProjectTxSynchronization(
					true, i_projectMap.size());
			HashMap<String,Project> updatedProjectMap = new HashMap<String,Project>();
			List errors = new ArrayList();
			for (Project proj: i_projectMap.values()){
				proj = (Project) proj.refetch();
				try{
					// Put into the new map before updateAll, so a project whose update fails is
					// still reset later.
					updatedProjectMap.put(proj.getName(), proj);
					proj.updateAll(txSync);
				} catch (RMException e){
					errors.add(e.getReason());
				}
			}
			i_projectMap = updatedProjectMap;
			
			s_log.error(errors);
		}		
	}
	
	/**
	 * Resolves the row's project, moves assignment data out of the update map, and checks the
	 * name, description, project, milestone and task rules. All errors are thrown at once; only a
	 * row that passes gets the template record state.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void validateCreateOrUpdate(int isCreateOrUpdate) throws RMException {
		List errors = new ArrayList();
	
		super.validateCreateOrUpdate(isCreateOrUpdate);
		
		HashMap updateMap = getUpdateValuesByAttributeName();
		
		Project project = (Project) getObject(updateMap, Project.DEFINITION, s_projectKey, true);		
				
		// Precedence for assignment: any non-null party id, name or role wins and the username is
		// dropped. Otherwise an explicit username is taken out of the map. Otherwise any other
		// assigned user attributes are used to look up the user. In each case the user keys leave
		// the map, so the user is set later by assignUser rather than written directly.
		if ((updateMap.containsKey(s_assignedRoleIdKey) && updateMap.get(s_assignedRoleIdKey)!= null)
				|| (updateMap.containsKey(s_assignedRoleNameKey) && updateMap.get(s_assignedRoleNameKey)!= null)
				|| (updateMap.containsKey(s_assignedRoleRoleKey) && updateMap.get(s_assignedRoleRoleKey)!= null)){
			// if Assigned Party is provided, we can not have Assign User field
			// in upload
			updateMap.remove(s_assignedUserNameKey);
		} else if (updateMap.containsKey(s_assignedUserNameKey)){
			i_isAssignUser = true;
			i_assignedUsername = (String)updateMap.remove(s_assignedUserNameKey);
		} else {
			Map auMap = getRelatedAttributes(updateMap, s_assignedUserKey, true);
			if (auMap != null && auMap.size() > 0){
				i_isAssignUser = true;
				ApplicationUser user = (ApplicationUser) getObject(updateMap, com.jalvolio.model.ApplicationUser.DEFINITION, s_assignedUserKey, true);
				if (user == null){
					//someone could specify user by username or any other key 
					//which are not user name so user will be null but we set 
					//other attribute fields to null for creation if it does 
					//not exit.
					i_assignedUsername = null;
				}else{
					i_assignedUsername = user.getUsername();
				}
				
				// auMap keys are relative to the assigned user path, so each is prefixed with
				// s_assignedUserKey and "." to match the full key stored in the update map.
				for (String key:(Set<String>)auMap.keySet()){
					updateMap.remove(s_assignedUserKey +"."+key);
				}
			}						
		}

		//check Task
		if (isCreateOrUpdate == CREATE && StringUtil.isEmptyString((String) updateMap.get(s_taskNameKey))) {
			errors.add(MessagePGM.TASK_UPLOADER_MISSING_TASK_NAME);
		}
		validateLengthOfStringAttribute(Task.NAME, (String)updateMap.get(s_taskNameKey), errors);			
		validateLengthOfStringAttribute(Task.DESCRIPTION, (String)updateMap.get(s_taskDescriptionKey), errors);			
		
		validateProjectMileStone(errors, isCreateOrUpdate, project);
		
		validateTask(errors, isCreateOrUpdate);
		
		// validateCreateOrUpdate decides by this list, not by the flags returned from the helper
		// checks, so any added message rejects the row.
		if (errors.size() > 0)
			throw new ValidationException(errors);
		
		// Reached only after validation passed, so only rows about to be saved get the template
		// record state.
		if (project!= null && project.isTemplate())
		{	//Set Project record state to the template record state
			updateMap.put(s_projectRecordStateKey, -999);
		}
	}

	/**
	 * 
	 * @param errors
	 * @param isCreateOrUpdate
	 *            0 for create, 1 for update
	 * @return whether the task values are valid
	 */
	@SuppressWarnings("unchecked")
	private boolean validateTask(List<Message> errors, int isCreateOrUpdate) {
		
		// valid is combined with && before the integer and reference checks, so once it is false
		// those checks are skipped and add no errors. For example, an invalid reminder days value
		// means duration units are not checked; the direct checks below still add their messages.
		boolean valid = true;
		
		boolean isCreate = isCreateOrUpdate == CREATE;
		boolean isUpdate = isCreateOrUpdate == UPDATE;
		HashMap updateMap = getUpdateValuesByAttributeName();		
	     
		String taskName = (String) updateMap.get(s_taskNameKey);
		String taskStatus = (String) updateMap.get(s_taskStatusKey);
		String taskType = (String) updateMap.get(s_taskTypeKey);
		Object percentComplete = updateMap.get(s_taskPercentComplete);
		Object duration = updateMap.get(s_taskDurationKey);
		Object scheduledStartDate = updateMap.get(s_taskScheduledStartDateKey);
		Object reminderDay = updateMap.get(s_taskReminderDaysKey);
		
		// remove task approval status so that process is not triggered
		if (updateMap.containsKey(s_taskApprovalStatusKey)) {
			updateMap.remove(s_taskApprovalStatusKey);
		}
		
		// IF a reminder days is specified validate it
		if (reminderDay != null) {
			valid = valid
					&& validateIntegerValidationValues(Task.REMINDER_DAYS,
							reminderDay, errors);
		}
		
		// Check the required fields for creating or updating for a Task. A ref valid value can not be null
		valid = valid && (validateValidationValues(Task.DURATION_UNITS,  errors));
		
		// On create, duration and scheduled start are required. Status is forced to Unscheduled
		// whatever the row held, so the check below always removes percent complete on create.
		if (isCreate) {			
			if (duration==null){
				errors.add(Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS.args(new Object[]{Task.DURATION.getFullName()}));
				valid = false;
			}
			if (scheduledStartDate == null){
				errors.add(Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS.args(new Object[]{Task.SCHEDULED_START_DATE.getFullName()}));
				valid= false;
			}
		
			taskStatus = "Unscheduled"; 
			updateMap.put(s_taskStatusKey, taskStatus);			

			// IF task status is unscheduled or complete then we can not set
			// percent complete
			if (taskStatus.equalsIgnoreCase("Unscheduled")
					|| taskStatus.equalsIgnoreCase("Complete")) {
				updateMap.remove(s_taskPercentComplete);
			}
		} else if (isUpdate) {
			// Update checks compare the row with the saved task.
			Task task = (Task) getSavedObject();			
			if (taskName ==null)
				taskName = task.getName(); 

			// check duration
			if (updateMap.containsKey(s_taskDurationKey) && duration == null) {
				errors.add(Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS
						.args(new Object[] { Task.DURATION.getFullName() }));
				valid = false;
			}

			/*
			 * check if the intended Task Type is same as new Task Type, If user
			 * has changed the Task type and it is validataed in the import then
			 * we donot allow it to be impacted
			 */
			if (taskType != null) {
				// The uploaded type may be a reference's text or its subcategory; a match is
				// turned into the subcategory before comparing with the saved type, and an
				// unmatched value is compared as given. Any difference is an error, so the type
				// cannot change through upload, and a missing type on update is an error too.
				Map validTypes = Reference
						.getReferenceMap("task_type");
				Iterator keyIt = validTypes.keySet().iterator();
				// Check if the given task type is either text or
				// subcategory and take the subcategory value
				while (keyIt.hasNext()) {
					Reference ref = (Reference) validTypes.get(keyIt.next());
					if (taskType.equals(ref.getText())
							|| taskType.equals(ref.getSubcategory())) {
						taskType = ref.getSubcategory();
						break;
					}
				}
				if (taskType != null && !taskType.equals(task.getType())) {
					errors
							.add(MessagePGM.TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_STATUS_OR_TYPE_FOR_THE_TASK
									.args(new Object[] { taskName }));
					valid = false;
				}
			} else{
				// we should request the taskType
				errors.add(Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS
						.args(new Object[] { Task.TYPE
								.getFullName() }));	
				valid = false;				
			}

			// check percent complete
			if (percentComplete != null) {				
				// For an inactive task the value is accepted only if it equals the saved one or
				// nothing is saved. Active tasks go through integer validation instead.
				if (!task.isActive()) {
					// percent complete of an inactive task can not be changed
					Integer value = getIntegerValidationValues(
							Task.PERCENT_COMPLETE, percentComplete);
					if (task.getPercentComplete() == null
							|| task.getPercentComplete().equals(value))
						;// two value not changed, so that we the situation
							// leaves unchanged
					else {
						// two value changed, so that we need generate error.
						errors
								.add(MessagePGM.TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_PERCENT_COMPLETE_FOR_THE_INACTIVE_TASK
										.args(new Object[] { taskName }));
						valid = false;
					}
				} else {
					valid = valid
							&& (validateIntegerValidationValues(
									Task.PERCENT_COMPLETE, percentComplete,
									errors));
				}
			} else{
				// Absent percent complete is filled from the saved task, which may put a null into
				// the map.
				updateMap.put(s_taskPercentComplete, task.getPercentComplete());
			}
			
			//for completed or closed tasks
			if (task.isClosed() || task.isComplete()){
				if (i_isAssignUser && task.getAssignedUser()!=null &&  StringUtil.stringsDifferent(i_assignedUsername, task.getAssignedUser().getUsername())) {
					errors
							.add(MessagePGM.TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_ASSIGNED_USER_FOR_THE_COMPLETE_OR_CLOSED_TASK
									.args(new Object[] { taskName }));
					valid = false;
				}
				
				if (duration!=null){
					try{
						double d =  0;
						if (duration instanceof Double){
							d = ((Double)duration).doubleValue();
						}else{
							d = Double.parseDouble((String)duration);
						}
						
						if (Math.abs(task.getDuration().doubleValue() - d) > 0.0000001) {
							errors
									.add(MessagePGM.TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_DURATION_FOR_THE_COMPLETE_TASK
											.args(new Object[] { taskName }));
							valid = false;
						}
					}catch(NumberFormatException ne){
						errors
						.add(new Message(ne.getMessage()));
						valid = false;

					}
				}

				
			}					
			
			if (updateMap.get(s_taskScheduledStartDateKey) !=null && 
					(task.isUnscheduled() ||task.isScheduled())){
				//cascading change of tasks under auto rule
				if (task.hasAutoStartRules()){
				}
			}
			
			//cache old contract
			task.setPreviousContract(task.getContract());						
		}
		
		return valid;
	}
	
	/**
	 * With a project, creating a task in a Closed or Complete project, or in a complete milestone,
	 * is rejected. Project and milestone must match the saved task on update, and a task id is
	 * refused on create. Without a project, create always fails; update fails only if the row
	 * carries project attributes.
	 */
	@SuppressWarnings("unchecked")
	protected boolean validateProjectMileStone(List<Message> errors,
			int isCreateOrUpdate, Project proj) {
		boolean valid = true;

		boolean isCreate = isCreateOrUpdate == CREATE;
		boolean isUpdate = isCreateOrUpdate == UPDATE;
		HashMap updateMap = getUpdateValuesByAttributeName();
		
		
		if (proj != null) {
			String projectName = proj.getName();
			if ((proj.getStatus().equals("Closed") ||
					proj.getStatus().equals("Complete")) && isCreateOrUpdate == CREATE) {
				errors
						.add(MessagePGM.TASK_UPLOADER_CAN_NOT_IMPORT_A_TASK_INTO_CLOSED
								.args(new Object[] { Message.PROJECT,
										projectName }));
				valid = false;
			}
			
			//check Milestone
			Milestone milestone = null;
			Map attributesOfRelatedObject = getRelatedAttributes(updateMap, s_milestoneKey, true);
			// The project is added just for the milestone lookup and removed straight after, so it
			// is never saved as row data.
			if (!attributesOfRelatedObject.isEmpty()) {
				// add project to key attributes of milestone to get it
				updateMap.put(s_milestoneProjectKey, proj);
				// now get the milestone
				milestone = (Milestone) getObject(updateMap, Milestone.DEFINITION, s_milestoneKey, false);
				updateMap.remove(s_milestoneProjectKey);
				// An unmatched milestone is reported only if some milestone attribute holds a
				// non-null, non-empty value. Name "" gives no error, while name "M9" with no match
				// adds INVALID_OBJECT_VALUE with "name=M9". valid stays true, but the added
				// message still rejects the row.
				if (milestone == null) {
					boolean milestoneValueSet = false;
					StringBuffer milestoneAttrsString = new StringBuffer();
					for (Iterator iterator = attributesOfRelatedObject.keySet()
							.iterator(); iterator.hasNext();) {
						String key = (String) iterator.next();
						if (milestoneAttrsString.length() != 0)
							milestoneAttrsString.append(", ");
						if (attributesOfRelatedObject.get(key) != null) {
							if (attributesOfRelatedObject.get(key) instanceof String) {
								if (!StringUtil
										.isEmptyString((String) attributesOfRelatedObject
												.get(key))) {
									milestoneValueSet =  true;	
								}
							} else {
								milestoneValueSet =  true;
							}
						}

						milestoneAttrsString.append(key + "="
								+ attributesOfRelatedObject.get(key));
					}
					if (milestoneValueSet) {
						errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[] {
								Message.MILESTONE, milestoneAttrsString.toString() }));
					}
				}
			}
			
			//Ensure that we cannot import data in closed project or closed milestone
			if (milestone != null) {
				String milestoneName= milestone.getName();
				if (milestone.isComplete() && isCreateOrUpdate == CREATE){
					errors
					.add(MessagePGM.TASK_UPLOADER_CAN_NOT_IMPORT_A_TASK_INTO_CLOSED
							.args(new Object[] { Message.MILESTONE,
									milestoneName }));
					valid = false;
				}
			}
			
			if (isUpdate) {
				Task task = (Task) getSavedObject();								
				// we do not allow to change task's project or Milestone
				if (!ObjectUtil.equals(task.getProject(), proj)
						|| !ObjectUtil.equals(task.getMilestone(), milestone)) {
					errors
							.add(MessagePGM.TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_PROJECT_OR_MILESTONE_FOR_THE_TASK
									.args(new Object[] { task.getName() }));
					
					valid = false;
				}
			} else if (isCreate) {
				// New tasks cannot be matched or created by id; a row with an id is treated as an
				// attempt to do so.
				Object taskId = updateMap.get(s_taskIdKey);
				if (taskId != null) {
					errors
							.add(MessagePGM.TASK_UPLOADER_NOT_ALLOWED_TO_CREATE_TASK_BASED_ON_TASK_ID);
					valid = false;
				}		
			}
		} else {// end of if(project)
			// we have to make sure that there is no information related to
			// Project in update map

			if (isCreate) {
				// Project is provided by matching but can not be found. It is
				// an error.
				StringBuffer projAttrsString = new StringBuffer();
				// Lists every key under the project path as "key=value, " so the error shows what
				// was searched for.
				for (Iterator iterator = updateMap.keySet().iterator(); iterator.hasNext();) {
					String key = (String) iterator.next();
					if (key.startsWith(s_projectKey)) {
						projAttrsString.append(key + "=" + updateMap.get(key) + ", ");
					}
				}
				errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[] { Message.PROJECT,
						projAttrsString.toString() }));
				valid = false;
			} else if (isUpdate) {
				Task task = (Task) getSavedObject();
				// An update row with no project attributes is accepted and leaves the task's
				// project as it is.
				if (!getRelatedAttributes(updateMap, s_projectKey, true).isEmpty()) {
					errors
							.add(MessagePGM.TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_PROJECT_OR_MILESTONE_FOR_THE_TASK
									.args(new Object[] { task.getName() }));
					valid = false;
				}
			}
		}
		return valid;
	}
	
	/**
	 * Runs only when validation flagged a user assignment. An unknown username adds an error. A
	 * user that differs from the current one is applied through AssignTaskAction. If the action
	 * throws RMException, the task's previous user is restored and the reason is recorded. The
	 * caller uses the errors list, not the returned flag.
	 */
	private boolean assignUser(List<Message> errors){
			
		boolean valid = true;
		if (i_isAssignUser){
			ApplicationUser existingUser = null;
			Task task = null;
			try{
				task =(Task) getCreatedOrUpdatedObject();
				existingUser = task.getAssignedUser();
				
				// A null username gives a null candidate: no error, and the action runs only if
				// the task currently has an assigned user.
				ApplicationUser assignedUser  = (i_assignedUsername!=null)?(ApplicationUser)ApplicationUser.findByUsername(i_assignedUsername):null;
				if (assignedUser == null && i_assignedUsername != null){
					errors.add(MessagePGM.TASK_UPLOADER_COULD_NOT_FIND_ASSIGNED_USER.args(new Object[]{i_assignedUsername}));
					valid = false;						
				}else if(!ObjectUtil.equals(existingUser, assignedUser)){
					AssignTaskAction da =  new AssignTaskAction();
					da.setCandidateUser(assignedUser);
					
					performDataAction(da);
				}
			}catch(RMException e){
				if (task != null){
					task.setAssignedUser(existingUser);
				}
				errors.add(e.getReason());
				valid = false;
			}
		}

		return valid;
	}

	
	/**
	 * Resets each collected project's instance variables, then empties the map; onPostBatchCommit
	 * calls it after the projects are updated.
	 */
	@Override
	public void resetProjectMap(){
		for (Project proj: i_projectMap.values()){
			proj.resetInstanceVariablesToDefault();
		}
		i_projectMap.clear();
	}

	static{
		// These attributes are hidden from task uploads; status is among them, and on create
		// validateTask sets it to Unscheduled whatever the row holds.
		s_attributesToHideInTaskBatch.add(Task.ACTUAL_DURATION.getFullName());
		s_attributesToHideInTaskBatch.add(Task.ACTUAL_END_DATE.getFullName());
		s_attributesToHideInTaskBatch.add(Task.ACTUAL_START_DATE.getFullName());
		s_attributesToHideInTaskBatch.add(Task.ALLOW_DELETE.getFullName());
		s_attributesToHideInTaskBatch.add(Task.CONTRACT_LINK.getFullName());
		s_attributesToHideInTaskBatch.add(Task.LAST_VISITED_DATE.getFullName());
		s_attributesToHideInTaskBatch.add(Task.PROJECTED_END_DATE.getFullName());
		s_attributesToHideInTaskBatch.add(Task.PROJECTED_START_DATE.getFullName());
		s_attributesToHideInTaskBatch.add(Task.SCHEDULED_END_DATE.getFullName());
		s_attributesToHideInTaskBatch.add(Task.SOURCING_EVENT_CODE.getFullName());
		s_attributesToHideInTaskBatch.add(Task.SOURCING_LINK.getFullName());
		s_attributesToHideInTaskBatch.add(Task.STATUS.getFullName());
		
	}

	
}
