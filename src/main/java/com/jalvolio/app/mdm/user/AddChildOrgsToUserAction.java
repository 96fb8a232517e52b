/*
 * Links organizations to an application user for one suite application, storing each link as a
 * UserChildOrg record tagged with that application's name. The package-level setters must supply
 * the user, the application and, for "ESP", the organization before the action fires, since
 * actionPerformed reads _app without a null check. For "ESP" a single-select dialog offers
 * organizations under the given top-level org, and choosing one also deletes the user's links to
 * that org's descendants. For "ECM" a multi-select dialog offers organizations filtered by scope.
 * Either path records tracking when the sorted list of linked orgs changes, then syncs the user
 * and refreshes the table.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.model.org.AppScope;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

import org.springframework.transaction.annotation.Transactional;

public class AddChildOrgsToUserAction extends DataAction {

	private ApplicationUser _user;
	private Organization _org;

  /**
   * Must be set before actionPerformed, which calls _app.getName() unguarded; its name selects the
   * dialog and tags every link this action creates or deletes.
   */
  private SuiteApplication _app;

	public AddChildOrgsToUserAction() {
		super(Organization.DEFINITION,
				  Message.ADD.append("..."),
				  MessageVSM.ASSOCIATE_BUSINESS_UNITS_WITH_USER,
				  BaseImage.getImage(ResourcePath.IMAGE_ICON, "add"),
				  false,
				  false);
		// Works on the user that UserChildOrgTable sets; that table adds it, no other table of the
		// object offers it.
		setShowOnTable(false);
	}

	void setUser(ApplicationUser user) {
		_user = user;
	}

	void setOrganization(Organization org) {
	  _org = org;
	}

	/**
	 * Deletes the user's links, for the current application only, to each org in
	 * childOrgsToRemove, and removes those orgs from newChildOrgs in place so the caller's list
	 * matches the stored state; an empty input skips the query entirely.
	 */
	@Transactional(rollbackFor = {Throwable.class})
	private void removeChildOrgs(List<Organization> childOrgsToRemove,
			                         List<Organization> newChildOrgs)
		throws PersistenceException	{
    if (!childOrgsToRemove.isEmpty()) {
      List childOrgIds = new ArrayList();
      for (Organization childOrg : childOrgsToRemove) {
        childOrgIds.add(childOrg.getId());
        // Relies on Organization equality and removes only the first matching entry from the
        // caller's list.
        newChildOrgs.remove(childOrg);
      }
      // Filtering on ASSOCIATED_APPLICATION keeps links the same user holds to these orgs under
      // another application.
      List userChildOrgs = UserChildOrg.select().where(
      								UserChildOrg.USER.isEqualTo(_user).
                      and(UserChildOrg.childOrg().id().isContainedIn(childOrgIds)).
                      and(UserChildOrg.ASSOCIATED_APPLICATION.isEqualTo(_app.getName()))
                      ).execute();
      for (Iterator iterator = userChildOrgs.iterator();
      				iterator.hasNext(); ) {
        UserChildOrg userChildOrg = (UserChildOrg) iterator.next();
        userChildOrg.delete();
      }
    }
	}

	void setApplication(SuiteApplication app) {
    _app = app;
    // The description set here later becomes the dialog title through getDescription().
    if ("ECM".equals(app.getName())) {
      setDescription(MessageVSM.ASSOCIATE_ORGANIZATIONS_WITH_USER);
    }
  }

	@Override
	public void actionPerformed(ActionEvent e) {
		if (_user == null) {
			new ErrorDialog(new RMRuntimeException(
                               MessageVSM.USER_IS_NULL.getTranslatedText())).setVisible(true);
			return;
		}
    // An application name other than "ESP" or "ECM" makes the action do nothing after the user
    // check.
    if (_app.getName().equals("ESP")) {
		  generateTableForBusinessUnits();
    }
    if (_app.getName().equals("ECM")) {
      generateTableForAssociatedOrgs();
    }
	}

	/**
	 * Builds the list of ids to hide, which holds each org already linked and all its descendants,
	 * so an org already covered by a linked ancestor cannot be offered again.
	 */
	@Transactional(rollbackFor = {Throwable.class})
	private void generateTableForBusinessUnits() {
		Set existing = _user.getUserChildOrgs(_app.getName());
		List childOrgWithDescendantsIds = new ArrayList(existing.size());
		for (Iterator iterator = existing.iterator();
		    iterator.hasNext(); ) {
			UserChildOrg userChildOrg = (UserChildOrg) iterator.next();
			childOrgWithDescendantsIds.add(userChildOrg.getChildOrg().getId());
			List childOrgDescendants = userChildOrg.getChildOrg().getDescendants();
			for (Iterator descendantiIterator = childOrgDescendants.iterator();
			     descendantiIterator.hasNext(); ) {
				Organization childOrgDescendant = (Organization) descendantiIterator
					.next();
				childOrgWithDescendantsIds.add(childOrgDescendant.getId());
			}
		}

    List childOrgIds = new ArrayList(existing.size());
    for (Iterator iterator = existing.iterator(); iterator.hasNext();) {
      UserChildOrg userChildOrg = (UserChildOrg) iterator.next();
      childOrgIds.add(userChildOrg.getChildOrg().getId());
		}

		BaseTable table = Organization.DEFINITION.createDefaultTable();
		table.removeInsertAction();

    // On this path _org must be non-null, because its id restricts the query to one top-level
    // organization.
    Organization userSourcingOrg = _org;

		// Keeps rows allowed by the default row-level security that sit under _org, are not
		// already covered, are not _org itself and have a parent; for example, a user linked to A
		// with descendants B and C never sees A, B or C.
		ObjectQuery rls = Organization.DEFINITION.getRowLevelSecurity()
        				.and(Organization.topLevelOrg().id().isEqualTo(userSourcingOrg.getId()))
                .and(QueryUtil.createNotInClause(Organization.ID, childOrgWithDescendantsIds))
                .and(Organization.ID.isNotEqualTo(userSourcingOrg.getId()))
                .and(Organization.PARENT.isNotNull());
		table.setRowLevelSecurity(rls);

		table.executeDefaultQuery();

		PopupListDialog dialog = new PopupListDialog(getDescription(), table);
		dialog.setCloseOnClear(false);
		// Single selection makes getValueSelected return one Organization, which doAddChildOrg
		// casts directly.
		dialog.setMultiSelectMode(false);
		dialog.addListener(new DialogListener() {
			@Override
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					doAddChildOrg(d);
				}
			}
		});
		dialog.setVisible(true);
	}

  /**
   * Opens a multi-select dialog listing the organizations that can still be
   * associated with the user for the current application.
   */
  @Transactional(rollbackFor = {Throwable.class})
  private void generateTableForAssociatedOrgs() {
    final BaseTable table = createContractManagementOrganizationTableWithComment();
    // Gathers what the user already has for this application; when _org is set it is appended so
    // the primary organization is excluded as well, as the table's note explains.
    final List alreadyPresentIds = UserChildOrg.select(UserChildOrg.CHILD_ORG)
        .where(UserChildOrg.user().isEqualTo(_user)
          .and(UserChildOrg.ASSOCIATED_APPLICATION.isEqualTo(_app.getName()))).execute();
    if (_org != null) {
      alreadyPresentIds.add(_org.getId().toString());
    }
    // Keeps rows where the id is not excluded and the scope is either Public, or Restricted with
    // the app name listed among the top-level org's applications; the or is nested inside the last
    // and.
    final ObjectQuery rls = Organization.DEFINITION.getRowLevelSecurity()
        .and(Organization.ID.isNotContainedIn(alreadyPresentIds))
        .and(Organization.organizationDetail().scope().isEqualTo(AppScope.Public.name())
        .or(Organization.organizationDetail().scope().isEqualTo(AppScope.Restricted.name())
            .and(Organization.topLevelOrg().organizationDetail().orgApps().contains(_app.getName()))));
    table.setRowLevelSecurity(rls);
    table.executeDefaultQuery();
    
    final PopupListDialog dialog = new PopupListDialog(getDescription(), table);
    dialog.setCloseOnClear(false);
    // Multi-select makes getValueSelected return a List, which doAddMultipleChildOrgs casts.
    dialog.setMultiSelectMode(true);
    dialog.addListener(new DialogListener() {
      public void dialogClosed(BaseDialog d) {
        if (!d.isCanceled()) {
          doAddMultipleChildOrgs(d);
        }
      }
    });
    
    dialog.setVisible(true);
  }
  
  /**
   * Creates the organization table with a note explaining that the primary
   * ECM organization cannot be added as an associated organization.
   */
  private BaseTable createContractManagementOrganizationTableWithComment() {
    final BaseTable table = Organization.DEFINITION.createDefaultTable();
    table.removeInsertAction();

    final Row orgVisibilityRow = new Row();
    final NoteLabel orgVisibility = new NoteLabel(
        MessageVSM.PRIMARY_ECM_ORG_CANNOT_BE_ADDED_AS_ASSOCIATED_ORG);
    orgVisibility.setForeground(BaseColor.DEFAULT_BLUE);
    orgVisibility.setFont(BaseFont.DEFAULT_ITALIC);
    final RowLayoutData rld = new RowLayoutData(); 
    rld.setInsets(new Insets(10, 0, 10, 0));
    orgVisibility.setLayoutData(rld);
        
    orgVisibilityRow.add(orgVisibility);
    // Inserts the note row at child index 2 of the table component.
    table.add(orgVisibilityRow, 2);
    
    return table;
  }
  
  /**
   * Handles the addition of one or several associated organizations
   * selected in the multi-select dialog.
   */
  final void doAddMultipleChildOrgs(BaseDialog d) {
    // Snapshot taken before any save, so tracking can compare the before and after lists.
    final List oldChildOrgs = _user.getUserChildOrgsAsList(_app.getName());
    
    final List selectedObjects = (List) ((PopupListDialog)d).getValueSelected();
    final List newChildOrgs = new ArrayList();
    // Works on a copy so oldChildOrgs stays the pre-change list.
    newChildOrgs.addAll(oldChildOrgs);
    
    if (selectedObjects != null) {
      try {
        for (Iterator iterator = selectedObjects.iterator(); iterator.hasNext(); ) {
          Object object = iterator.next();
          if(object == null) {
            continue;
          }
          Organization childOrg = (Organization) object;
          // Orgs already linked for this application are neither saved again nor added to the new
          // list.
          if (!_user.isLinkedToChildOrg(childOrg, _app.getName())) {
            associateChildOrg(childOrg);
            newChildOrgs.add(childOrg);
          }
        }
        // Runs even when nothing new was linked; the lists then compare equal and no tracking is
        // written.
        createTrackingForChildOrgAddition(oldChildOrgs, newChildOrgs);
        _user.sync();
        getTable().refresh();
      } catch (PersistenceException e) {
        new ErrorDialog(e).setVisible(true);
      }
    }
  }

	/**
	 * Handles the single-select path: if the chosen org is not yet linked, links it and drops
	 * links to its descendants, since the new ancestor link now covers them.
	 */
	final void doAddChildOrg(BaseDialog d) {
		final List oldChildOrgs = _user.getUserChildOrgsAsList(_app.getName());
		final List newChildOrgs = new ArrayList();
		newChildOrgs.addAll(oldChildOrgs);
		Object o =((PopupListDialog)d).getValueSelected(); 
		if (o != null) {
			try {
			  final Organization childOrg = (Organization)o;
			  if (!_user.isLinkedToChildOrg(childOrg, _app.getName())) {
  				associateChildOrg(childOrg);
  				List childOrgDescendants = childOrg.getDescendants();
  				// Example: old list [B], user picks A whose descendants include B; B's link is
  				// deleted and removed from the list, A is appended, and tracking records [B] to
  				// [A].
  				removeChildOrgs(childOrgDescendants, newChildOrgs);
  				newChildOrgs.add(childOrg);
  				createTrackingForChildOrgAddition(oldChildOrgs, newChildOrgs);
  				_user.sync();
  				getTable().refresh();
			  }
			} catch (PersistenceException e) {
				new ErrorDialog(e).setVisible(true);
			}
		}
	}

	protected void associateChildOrg(Organization childOrg)
		throws PersistenceException {
		UserChildOrg userChildOrg =
			UserChildOrg.DEFINITION.newInstance();
		userChildOrg.setUser(_user);
		userChildOrg.setChildOrg(childOrg);
		userChildOrg.setType("internal_org");
    userChildOrg.setAssociatedApplication(_app.getName());
		PersistenceService ps = PersistenceService.getInstance();
		// Saved immediately, so on the multi-select path orgs already processed before a later
		// failure have their links stored.
		ps.saveOrUpdate(userChildOrg);
	}

	private void createTrackingForChildOrgAddition(List<Organization> oldOrgList,
			                                           List<Organization> newOrgList)
		throws PersistenceException {
		// Both lists are sorted in place, which needs Organization to be Comparable, so equals
		// compares contents regardless of order.
		Collections.sort(oldOrgList);
		Collections.sort(newOrgList);
		if (!oldOrgList.equals(newOrgList)) {
      // Only "ESP" and "ECM" write tracking, each with its own message; any other name records
      // nothing even when the lists differ.
      if (_app.getName().equals("ESP")) {
        _user.createTrackingForChildOrgModification(_app.getName(),
        		    	                                    oldOrgList,
                        	                            newOrgList,
                              MessageVSM.ASSOCIATE_BUSINESS_UNITS_WITH_USER);
      } else if (_app.getName().equals("ECM")) {
          _user.createTrackingForChildOrgModification(_app.getName(),
              oldOrgList,
              newOrgList,
              MessageVSM.ASSOCIATE_ORGANIZATIONS_WITH_USER);
      }
		}
	}

	@Override
	public void resetState() {
		// Re-enables the action whenever its state is reset.
		setEnabled(true);
	}
}
