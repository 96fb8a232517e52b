/*
 * Removes organization links of a user for one suite application, either picked by the user from a
 * table or, for the application named ESP, found outside the organization being set.
 * setApplicationName must run before setOrganization and actionPerformed, because both read _app.
 * Both paths end in removeChildOrgs, which deletes the UserChildOrg rows for the user, the given
 * organization ids and the application name, writes a tracking entry when the list changed, and
 * syncs the user. For the application named ECM the description and dialog texts use the
 * associated-organizations messages.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class RemoveChildOrgsFromUserAction extends DataAction {


	private ApplicationUser _user;
	private Organization _org;
	private SuiteApplication _app;

	void setUser(ApplicationUser user) {
		_user = user;
	}

	/**
	 * For ESP, setting the organization at once removes the user's links that fall outside it;
	 * setUser must have run too, since updateChildOrgs reads _user.
	 */
	void setOrganization(Organization org) throws PersistenceException {
		_org = org;	
		if (_app.getName().equals("ESP")) {	updateChildOrgs(); }
	}
	
	void setApplicationName(SuiteApplication app) {
		_app = app; 
		if ("ECM".equals(app.getName())) {
			setDescription(MessageVSM.REMOVE_ASSOCIATED_ORGANIZATIONS);
		}
	}

	public RemoveChildOrgsFromUserAction() {
		super(Organization.DEFINITION, Message.REMOVE, MessageVSM.DISSOCIATE_BUSINESS_UNITS_FROM_THIS_USER, BaseImage.getImage(ResourcePath.IMAGE_ICON, "remove"), false ,false);
		// Works on the user that UserChildOrgTable sets; that table adds it, no other table of the
		// object offers it.
		setShowOnTable(false);
	}

	public void actionPerformed(ActionEvent e) {
		final MessageDialog dialog = new MessageDialog(MessageVSM.REMOVE_BUSINESS_UNITS, MessageVSM.ARE_YOU_SURE_YOU_WANT_TO_DISSOCIATE_SELECTED_BUSINESS_UNITS_FROM_THIS_USER, Buttons.OK_CANCEL);
		// ECM replaces the default business-unit title and message with organization wording.
		if ("ECM".equals(_app.getName())) {
			dialog.setTitle(MessageVSM.REMOVE_ASSOCIATED_ORGANIZATIONS);
			dialog.setMessage(MessageVSM.ARE_YOU_SURE_YOU_WANT_TO_REMOVE_THE_SELECTED_ORGANIZATIONS_FROM_THIS_USER.toString());
		}
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					doRemoveUserChildOrgs();
				}
			}
		});

		dialog.setVisible(true);
	}

	private void doRemoveUserChildOrgs() {
		BaseTable table = getTable();
		// The cast below assumes the selected rows are Organization objects.
		final ArrayList<Organization> childOrgsToRemove = new ArrayList<Organization>();
		List selected = getSelectedObjects();
		for (Object object :  selected){
			childOrgsToRemove.add((Organization)object);
		}
		try {
			removeChildOrgs(childOrgsToRemove);
			table.refresh();
		} catch (PersistenceException e) {
			new ErrorDialog(e).setVisible(true);
		}
	}

	@Transactional(rollbackFor=Throwable.class)
	private void removeChildOrgs(final ArrayList<Organization> childOrgsToRemove) throws PersistenceException {
		// An empty list does nothing: no query, no tracking entry and no sync.
		if (!childOrgsToRemove.isEmpty()) {
			List<Long> childOrgIds = new ArrayList<Long>();
			List<Organization> oldChildOrgs = _user.getUserChildOrgsAsList(_app.getName());
			List<Organization> newChildOrgs = _user.getUserChildOrgsAsList(_app.getName());
			for (Organization childOrg : childOrgsToRemove){
				childOrgIds.add(childOrg.getId());
				// newChildOrgs loses each removed organization, giving the after-state for
				// tracking, while oldChildOrgs keeps the before-state.
				newChildOrgs.remove(childOrg);
			}
			List<UserChildOrg> userChildOrgs = UserChildOrg.select().where(UserChildOrg.USER.isEqualTo(_user).and(UserChildOrg.childOrg().id().isContainedIn(childOrgIds)).and(UserChildOrg.ASSOCIATED_APPLICATION.isEqualTo(_app.getName()))).execute();
			for (UserChildOrg userChildOrg : userChildOrgs){
				userChildOrg.delete();
			}
			createTrackingForChildOrgRemoval(oldChildOrgs, newChildOrgs);
			_user.sync();
		}
	}
	
	public void updateChildOrgs() throws PersistenceException {
		List<Organization> userChildOrgs = _user.getUserChildOrgsAsList(_app.getName());
		ArrayList<Organization> invalidChildOrgs = new ArrayList<Organization>();
		for (Organization org : userChildOrgs) {
			// Keeps only organizations among the descendants of the set organization's top-level
			// org; for a top level T with descendants X and Y and a user linked to X and Z, only Z
			// is removed.
			if (!_org.getTopLevelOrg().getDescendants().contains(org)) {
				invalidChildOrgs.add(org);
			}
		}
		removeChildOrgs(invalidChildOrgs);
		
	}
	
	private void createTrackingForChildOrgRemoval(List<Organization> oldOrgList,
			List<Organization> newOrgList) throws PersistenceException {
		Collections.sort(oldOrgList);
		Collections.sort(newOrgList);
		// Both lists are sorted so that equal contents in a different order count as unchanged;
		// only a real change writes tracking, and only for ESP or ECM, each with its own message.
		if(!oldOrgList.equals(newOrgList)) {
			if (_app.getName().equals("ESP")) {
				_user.createTrackingForChildOrgModification(_app.getName(), oldOrgList,newOrgList,MessageVSM.REMOVE_BUSINESS_UNITS );
	      	} else if (_app.getName().equals("ECM"))  {
	      		_user.createTrackingForChildOrgModification(_app.getName(), oldOrgList,newOrgList, MessageVSM.REMOVE_ASSOCIATED_ORGANIZATIONS );
	      	} 
		}
	}

}
