/*
 * Reassigns the selected Request objects to an application user, either through a popup list of
 * users or through a candidate user set beforehand by calling setCandidateUser and then
 * performAction. Both paths skip requests that already have the target user and pass each
 * remaining request to assignRequest, which saves the change, records tracking and triggers
 * workflows. The users who may be assigned come from row-level security queries. These combine
 * mandatory filters (PGM application enabled, group able to close requests) with either the
 * ASSIGNED_USER field's own query or an organization filter.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.request.ContractRequestForm;
import com.jalvolio.app.mdm.user.ApplicationUserTable;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class AssignRequestAction extends DataAction {
	private static final Logger s_logger = Logger.getLogger(AssignRequestAction.class);
	/**
	 * Assignee used by performAction; if it is left null, performAction clears the assigned user
	 * on each changed request.
	 */
	private ApplicationUser _candidateUser;
	
	public AssignRequestAction(){
		super(Request.DEFINITION,
				Message.ASSIGN.append("..."),
				Message.ASSIGN.append("..."),
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "user"),
				true,
				true);

		// Limits the action to requests whose status is not "Closed".
		setBaseRule(Request.STATUS.isNotEqualTo("Closed"));
	}
	
	public void setCandidateUser(ApplicationUser user){
		_candidateUser = user;
	}
	
	/**
	 * Outside config mode, resolves the allowed organization IDs to a concrete list for the
	 * filter. In config mode, or when resolving throws (the error is logged), it passes the
	 * runtime parameter object itself to isContainedIn. Users match on their own organization or
	 * on an application's organization, sorted by display name ascending.
	 */
	public static ObjectQuery<com.jalvolio.model.ApplicationUser> getDefaultRowLevelSecurity(boolean isConfigMode) {
		Expression inOrgHierarchy = null;

	    try {
	        if (!isConfigMode) {
	            List allowedOrgIds = (List)GatewayRuntimeParameter.ALLOWED_ORG_IDS.resolve();
	            inOrgHierarchy = ApplicationUser.organization().id().isContainedIn(allowedOrgIds)
	                    .or(ApplicationUser.applications().organization().id().isContainedIn(allowedOrgIds));
	        }
	    }
	    catch (RMException e) {
	        s_logger.error("Error evaluating ALLOWED_ORG_IDS runtime parameter", e);
	    }

	    // Null here means either config mode or a failed resolve.
	    if (inOrgHierarchy == null) {
	        inOrgHierarchy = ApplicationUser.organization().id().isContainedIn(GatewayRuntimeParameter.ALLOWED_ORG_IDS)
	                .or(ApplicationUser.applications().organization().id().isContainedIn(GatewayRuntimeParameter.ALLOWED_ORG_IDS));
	    }

	    ObjectQuery rls =
	    	getRequiredRowLevelSecurity()
	            .and(inOrgHierarchy)
	            .orderBy(com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
        rls.setRowLevelSecurity(true);
	    rls.setName(MessageVSM.INTERNAL_USERS);
	    return rls;
	}
    
	/**
	 * Required RLS filters:
	 * 1. enabledForPGM = true;
	 * 2. user should belong to group which has the "Can Close Requests" (GROUPS_CAN_CLOSE_REQUESTS) permission;
	 */
	private static ObjectQuery<com.jalvolio.model.ApplicationUser> getRequiredRowLevelSecurity(){
		Expression enabledForPGM = ApplicationUser.applications().enabled().isTrue()
				.and(ApplicationUser.applications().name().isEqualTo("PGM"));
		Expression canCloseRequest = ApplicationUser.applicationUserGroups().groupRef().isContainedIn(GatewayRuntimeParameter.GROUPS_CAN_CLOSE_REQUESTS);
		// Starts from the ApplicationUser definition's own row-level security and ANDs both
		// mandatory filters onto it.
		ObjectQuery rls = com.jalvolio.model.ApplicationUser.DEFINITION.getRowLevelSecurity().and(enabledForPGM).and(canCloseRequest);

		return rls;
	}
	
	private ObjectQuery<com.jalvolio.model.ApplicationUser> getRowLevelSecurity(boolean isConfigMode) {
		ObjectQuery rls = null;
		// if the RLS is already defined for Request.ASSIGNED_USER, combine it with the required filters
	    if (Request.ASSIGNED_USER.getRowLevelSecurityQuery() != null) {
	    	// A query defined on the field replaces the organization filter but is still narrowed
	    	// by the mandatory filters.
	    	rls = getRequiredRowLevelSecurity().and(Request.ASSIGNED_USER.getRowLevelSecurityQuery());
	    } else {
	        rls = getDefaultRowLevelSecurity(isConfigMode);
	    }
	    // Overrides the INTERNAL_USERS name set on the default path.
	    rls.setName(MessageVSM.INTERNAL_USER);
	    return rls;
	}
	

	@Override
	@Transactional(propagation = Propagation.REQUIRED, readOnly = true)
	public void performAction() throws RMException {
		List<Request> requests = new ArrayList<Request>();
		for (Persistent persistent : getSelectedObjects()) {
			if (persistent instanceof Request) {
				Request request = (Request) persistent;
				if (ObjectUtil.equals(request.getAssignedUser(), _candidateUser)) {
					continue;
				}
				requests.add(request);
			}
		}
		// If every selected request already has the candidate, nothing is validated or saved.
		if (requests.size() != 0) {
		    // A null candidate skips the permission check, so unassigning is never blocked here.
		    if (_candidateUser != null) {
		    	String candidateUsername = this._candidateUser.getUsername();
		    	
		    	//make sure the _candidateUser is among the RLS filtered users
		    	ObjectList ret = this.getRowLevelSecurity(false)
		    			.and(com.jalvolio.model.ApplicationUser.USERNAME.isEqualTo(candidateUsername))
		    			.execute();
		    	
		    	// No match means the candidate falls outside the permitted users. The exception
		    	// rejects the whole batch before any request is changed.
		    	if (ret.size() == 0){
		    		
		    		// the candidate user is not permitted to be assigned to the request
		            throw new ValidationException(MessagePGM.REQUEST_UPLOADER_USER_IS_NOT_PERMITTED_TO_BE_ASSIGNED_TO_THE_REQUEST.args(candidateUsername));
		    	}
		    }
			for (Request request : requests) {
        		// Passes _candidateUser even when it is null, which removes the assignee.
        		assignRequest(request, _candidateUser);
			}
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
	    BaseForm form = getForm();
	    if (form instanceof ContractRequestForm) {
	        ((ContractRequestForm) form).resetContractCreatedMsg();
	    }

        ApplicationUserTable table = new ApplicationUserTable();
        // Uses the same user filter as the check in performAction, so the popup offers only users
        // that check would accept.
        table.setRowLevelSecurity(getRowLevelSecurity(false));
        table.removeColumn(ApplicationUser.supplier().companyName());

        final PopupListControl listControl = new PopupListControl(Message.SELECT_USER, true, table, true);
        listControl.addActionListener(new BaseActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                try {
                    ApplicationUser user = (ApplicationUser)listControl.getValue();
                    doUserSelected(user);
                } catch (RMException e) {
                    // Errors from the assignment are shown in a dialog rather than thrown out of
                    // the listener.
                    new ErrorDialog(e).setVisible(true);
                }
            }
        });
        listControl.doPopup();
	}
	
	@Transactional(propagation = Propagation.REQUIRED, readOnly = true)
    private void doUserSelected(ApplicationUser newUser) throws RMException {
		List<Request> requests = new ArrayList<Request>();
		for (Persistent persistent : getSelectedObjects()) {
			if (persistent instanceof Request) {
				Request request = (Request) persistent;
				if (ObjectUtil.equals(request.getAssignedUser(), newUser)) {
					continue;
				}
				requests.add(request);
			}
		}

		if (requests.size() != 0) {
			for (Request request : requests) {
	            assignRequest(request, newUser);
			}

			if (getTable() != null) {
			    getTable().refresh();
			}
	        if (getForm() != null) {
                getForm().doRefresh();
            }
	        
	        Message objectName = Request.DEFINITION.getName();
	        // A null selection is reported as the translated "None".
	        String userDisplayName = (newUser == null) ? Message.NONE.getTranslatedText() : newUser.getDisplayName();
	        new MessageDialog(MessageVSM.OBJECT_ASSIGNED.args(objectName),
                    MessageVSM.THE_SELECTED_OBJECTS_HAS_BEEN_ASSIGNED_TO_USER.args(objectName, userDisplayName),
                    Buttons.OK).setVisible(true);
		}
	}
   
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	private void assignRequest(Request request, ApplicationUser newUser) throws RMException {
        // The previous assignee is read before it is overwritten so the tracking entry records
        // both old and new values.
        ApplicationUser oldUser = request.getAssignedUser();

        request.setAssignedUser(newUser);
        request.saveOrUpdate();

        createDataActionTracking(request, Request.ASSIGNED_USER, oldUser, newUser, Message.NONE);
        // Runs after the save, so workflows see the new assignee.
        triggerDataActionWorkflows(request);
	}
	
	@Override
	protected void doAftertWorkflowCompletion(){
		// Refreshes only outside a service request, preferring the table and falling back to the
		// form.
		if (!ServiceRequestContext.isServiceRequest()) {
            if (getTable() != null) {
                getTable().refresh();
            } else if (getForm() != null) {
                getForm().doRefresh();
            }
        }
	}
}
