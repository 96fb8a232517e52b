/*
 * Assigns tasks to a user, either picked from a popup list of eligible users or preset through
 * setCandidateUser and checked before use. The static query builders define which users are
 * eligible. The required part keeps users with an enabled "PGM" application who belong to one of
 * the groups in GROUPS_CAN_COMPLETE_TASKS. The default part also limits non-administrators to
 * allowed organisations. Each assignment saves the task, records a tracking entry and moves the
 * old user's open inbox items to the new user. The selected tasks are held in _selectedObjects
 * until afterCommit triggers their workflows and clears the field.
 */
package com.jalvolio.app.pm.task.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.user.ApplicationUserTable;
import com.jalvolio.app.pm.task.ContractTaskForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * afterCommit is the hook this action supplies for work after a commit: it triggers workflows for
 * the tasks just assigned.
 */
public class AssignTaskAction extends DataAction implements	AfterCommitSynchronizationTask {
	
	private static final Logger s_logger = Logger.getLogger(AssignTaskAction.class);

	public AssignTaskAction() {
		super(Task.DEFINITION, Message.ASSIGN.append("..."), Message.ASSIGN.append("..."), BaseImage.getImage(ResourcePath.IMAGE_ICON, "user"), true, true);
		// Enabled only for tasks whose project has record state 0 and whose status is neither
		// "Complete" nor "Closed".
		setBaseRule(Task.project().recordState().isEqualTo(0)
											.and(Task.STATUS.isNotEqualTo("Complete")
													.and(Task.STATUS.isNotEqualTo("Closed"))));
	}
	
	/**
	 * Users holding the "Program Administrator" role get only the required conditions, sorted by
	 * display name. Everyone else also gets an organisation filter. When isConfigMode is true the
	 * allowed-org parameter is left unresolved inside the expression instead of being turned into
	 * a list here.
	 */
	public static ObjectQuery<com.jalvolio.model.ApplicationUser> getDefaultRowLevelSecurity(boolean isConfigMode) {
		ObjectQuery rls = null;
		if(Application.getInstance().getApplicationUser().getGrantedRoles().contains("Program Administrator")) {
			rls = getRequiredRowLevelSecurity().orderBy(com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		} else {
			Expression inOrgHierarchy = null;
            if ( ! isConfigMode) {
                try
                {
                    // Resolving the runtime parameter can fail; in that case fall back to the
                    // unresolved RuntimeParameter below.
                    List allowedOrgIds = (List)GatewayRuntimeParameter.ALLOWED_ORG_IDS.resolve();
                    // A user matches if their own organisation, or the organisation of any of
                    // their applications, is in the allowed list.
                    inOrgHierarchy = ApplicationUser.organization().id().isContainedIn(allowedOrgIds)
                            .or(ApplicationUser.applications().organization().id().isContainedIn(allowedOrgIds));
                } catch (RMException e)
                {
                    s_logger.error("Error evaluating ALLOWED_ORG_IDS runtime parameter", e);
                    inOrgHierarchy = null;
                }
            }

            // Reached in config mode or when resolving the parameter threw, so the query always
            // carries an organisation condition for non-administrators.
            if (inOrgHierarchy == null)
            {
                inOrgHierarchy = ApplicationUser.organization().id().isContainedIn(GatewayRuntimeParameter.ALLOWED_ORG_IDS)
                    .or(ApplicationUser.applications().organization().id().isContainedIn(GatewayRuntimeParameter.ALLOWED_ORG_IDS));
            }
            rls = getRequiredRowLevelSecurity().and(inOrgHierarchy).orderBy(com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		}
		// The row-level flag and the name are set on both branches before the query is returned.
		rls.setRowLevelSecurity(true);
		rls.setName(MessageVSM.INTERNAL_USERS);
		return rls;
	}			

	/**
	 * An attribute with its own row-level query replaces the default role and organisation filter,
	 * but it is still joined with the required conditions. isConfigMode only matters on the
	 * default path.
	 */
	public static ObjectQuery<com.jalvolio.model.ApplicationUser> getRowLevelSecurity(Attribute attribute, boolean isConfigMode) {
		ObjectQuery rls = null;
		if(attribute.getRowLevelSecurityQuery() != null) {
			rls = getRequiredRowLevelSecurity().and(attribute.getRowLevelSecurityQuery());
		} else {
			rls = getDefaultRowLevelSecurity(isConfigMode);
		}
		rls.setName(MessageVSM.INTERNAL_USERS);
		return rls;
	}		
	
	public static ObjectQuery<com.jalvolio.model.ApplicationUser> getRequiredRowLevelSecurity() {
		// The user must have an application named "PGM" and an enabled application.
		Expression enabledForPGM = ApplicationUser.applications().enabled().isTrue()
				.and(ApplicationUser.applications().name().isEqualTo(("PGM")));
		
		Expression canCompleteTask = ApplicationUser.applicationUserGroups().groupRef().isContainedIn(GatewayRuntimeParameter.GROUPS_CAN_COMPLETE_TASKS);
		// Starts from the user definition's own row-level security and narrows it with the
		// application and group conditions.
		ObjectQuery rls = com.jalvolio.model.ApplicationUser.DEFINITION.getRowLevelSecurity().and(enabledForPGM).and(canCompleteTask);
		
		return rls;
	}
	/**
	 * Used only by performAction. If it stays null, the form's task is unassigned without any
	 * eligibility check.
	 */
	ApplicationUser _candidateUser = null;
	public void setCandidateUser(ApplicationUser user) {
		_candidateUser = user;
	}
	/**
	 * Works on the single task shown in the form; with no form or no form object nothing happens.
	 */
	public void performAction() throws RMException, ValidationException {
		ObjectQuery rls = getRowLevelSecurity(Task.ASSIGNED_USER, false);
		if(getForm() != null && getForm().getObject() != null) {
			Task task = (Task)getForm().getObject();
			if(_candidateUser != null) {
				// The candidate must be among the users allowed to be assigned
				String userName = _candidateUser.getUsername();
				// Narrows the eligibility query to one username, so an empty result means the
				// candidate fails at least one rule, for example not being in an allowed group.
				rls = rls.and(com.jalvolio.model.ApplicationUser.USERNAME.isEqualTo(userName));
				ObjectList result = rls.execute();
				if(result.size() < 1) {
					throw new ValidationException(MessagePGM.TASK_UPLOADER_USER_IS_NOT_PERMITTED_TO_BE_ASSIGNED_TO_THE_TASK
				.args(new Object[]{userName, task.getName()}));
				}
			}
			// Stored for afterCommit, which triggers workflows for these objects.
			_selectedObjects = getSelectedObjects();
			assignTask(task, _candidateUser);
		}
	}
	public void actionPerformed(ActionEvent e) {
		BaseForm form = getForm();
		if(form instanceof ContractTaskForm) {
			((ContractTaskForm)form).resetContractCreatedMsg();
		}
		ApplicationUserTable table = new ApplicationUserTable();
		// The popup uses the same eligibility query as performAction, so only assignable users can
		// be picked.
		table.setRowLevelSecurity(getRowLevelSecurity(Task.ASSIGNED_USER, false));
		PopupListDialog dialog = new PopupListDialog(Message.SELECT_USER, table);
		
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog closedDialog) {
				if (!closedDialog.isCanceled()) {
					try
					{
						ApplicationUser user = (ApplicationUser)((PopupListDialog)closedDialog).getValueSelected();
						// doUserSelected treats a null user as "None" when it reports the result.
						doUserSelected(user);
					}
					catch (RMException e)
					{
						(new ErrorDialog(e)).setVisible(true);
						// The error is shown in a dialog and no confirmation message follows.
						return;
					}

				}
			}
		});
		dialog.setVisible(true);
	}

	@Transactional(rollbackFor={Throwable.class})
	private void doUserSelected(ApplicationUser user) throws RMException {
		// Every selected task is assigned in turn, then one confirmation names the user or "None".
		_selectedObjects = getSelectedObjects();

		for (Persistent object : _selectedObjects) {
			Task task = (Task)object;

			assignTask(task, user);
		}
		
		String userDisplayName = user == null ? Message.NONE.getTranslatedText() : user.getDisplayName(); 
		new MessageDialog(MessageVSM.OBJECT_ASSIGNED.args(Task.DEFINITION.getName()), MessageVSM.THE_SELECTED_OBJECTS_HAS_BEEN_ASSIGNED_TO_USER.args(new Object[] {Task.DEFINITION.getName(), userDisplayName}), Buttons.OK).setVisible(true);
	}

	/**
	 * The order matters: the new assignee is saved first, then the tracking entry records the old
	 * display name (or the untranslated "None"). Inbox items are moved only when both the old and
	 * the new user are non-null, so unassigning a task, or assigning one that had no user, leaves
	 * its inbox items where they are.
	 */
	private void assignTask(Task task, ApplicationUser user) throws RMException {
		ApplicationUser oldAssignedUser = task.getAssignedUser();
		task.setAssignedUser(user);
		task.saveOrUpdate();
		
		//'None' is recorded when the previous user is not known
		String oldUser = oldAssignedUser != null && oldAssignedUser.getDisplayName() != null ? oldAssignedUser.getDisplayName() : Message.NONE.getUnTranslatedText();
		
		// Message.NONE goes in as the comment of the tracking entry.
		createDataActionTracking(task, Task.ASSIGNED_USER, oldUser, user, Message.NONE);

		if (oldAssignedUser != null && user != null) {
			List incompleteInboxItems = task.getIncompleteInboxItems();
			for (Iterator iteratorIncompleteInboxItems = incompleteInboxItems.iterator(); iteratorIncompleteInboxItems.hasNext();) {
				InboxItem inboxItem = (InboxItem)iteratorIncompleteInboxItems.next();
				if (inboxItem.getTo() != null){
					// Matched by id. Only items addressed to the old assignee move, and each is
					// reset to "unread", saved and emailed to its new recipient.
					if(inboxItem.getTo().getId().equals(oldAssignedUser.getId())){
						inboxItem.setTo(user);
						inboxItem.setStatus("unread");
						inboxItem.saveOrUpdate();
						inboxItem.sendEmail();
					}
				}
			}
		}
	}

	/**
	 * Shared between assignment and afterCommit, and null again once afterCommit finishes.
	 */
	List<Persistent> _selectedObjects;

	/**
	 * A PersistenceException for one object is logged and the loop moves on. The finally block
	 * clears the stored selection even if another exception escapes.
	 */
	public void afterCommit() {
		try {
			for (Persistent object : _selectedObjects) {
				try
				{
					triggerDataActionWorkflows(object);
				}
				catch (PersistenceException e)
				{
					s_logger.error(e);
				}
				
			}
		} finally {
			_selectedObjects = null;
		}
	}
	/**
	 * Skipped for service requests. Otherwise the table is refreshed if present, else the form.
	 */
	protected void doAftertWorkflowCompletion() {
		if (!ServiceRequestContext.isServiceRequest()) {
			if (getTable() != null) {
				getTable().refresh();
			} else if (getForm() != null) {
				getForm().doRefresh();
			}
		}		
	}

}
