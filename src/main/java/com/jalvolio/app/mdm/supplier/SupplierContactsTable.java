/*
 * Lists the application users and contacts tied to one supplier and lets them be managed. Every
 * listing uses getAllContactsQuery, which is rebuilt from the current _supplier on setSupplier,
 * refresh and a search for the all-users query, so a supplier change applies only after one of
 * those calls. New users are edited in an ApplicationUserForm preset with the supplier and a user
 * type the current user may create.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.admin.group.AddUsersToGroupAction;
import com.jalvolio.app.admin.group.RemoveUsersFromGroupAction;
import com.jalvolio.app.mdm.user.ApplicationUserForm;
import com.jalvolio.app.mdm.user.ApplicationUserTable;
import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;

import java.util.ArrayList;
import java.util.List;

public class SupplierContactsTable extends ApplicationUserTable {

	private Supplier _supplier;
	
	SupplierContactsTable() {
		super(20);
		// Group membership actions are hidden in this view.
		this.getDataAction(AddUsersToGroupAction.class).setVisible(false);
		this.getDataAction(RemoveUsersFromGroupAction.class).setVisible(false);
               

		this.addColumn(ApplicationUser.DISPLAY_NAME,true);
		this.addColumn(com.jalvolio.model.mdm.ApplicationUser.contact().title());
		this.addColumn(com.jalvolio.model.mdm.ApplicationUser.contact().email());
		this.addColumn(com.jalvolio.model.mdm.ApplicationUser.contact().phone());
		this.addColumn(ApplicationUser.USERNAME);
		// _supplier is still null here, so this query only matches the id "-1".
		this.setRowLevelSecurity(this.getAllContactsQuery());
	}

	public void setSupplier(Supplier supplier) {
		_supplier = supplier;
		this.removeAllQueries();
		// setSupplier must not get null. For discontinued or deleted suppliers, insert, delete and
		// activate are hidden; for other suppliers they are shown again.
		boolean inactive = _supplier.isDiscontinued() || _supplier.isDeleted();
		this.getInsertDataAction().setVisible(!inactive);
		this.getDeleteDataAction().setVisible(!inactive);
		this.getDataAction(ActivateUserAction.class).setVisible(!inactive);
		// Rebuilt only after _supplier is assigned because getQueryExpression reads it.
		this.setRowLevelSecurity(this.getAllContactsQuery());
		this.executeDefaultQuery();
	}

	@Override
	protected void doDelete(Persistent object) throws ValidationException, PersistenceException {
		com.jalvolio.model.mdm.ApplicationUser user = (com.jalvolio.model.mdm.ApplicationUser)object;
		super.doDelete(object);
		// The deletion is committed before sync is called on the user.
		object.commit();
		user.sync();
	}

	@Override
	protected BaseForm createDefaultForm(Persistent object) {
		ApplicationUserForm form = new ApplicationUserForm();
		// For a supplier with a VsmId that is not the master, the form belongs to the master
		// record and keeps this supplier as the mastered data source supplier.
		if (_supplier.getVsmId() != null && ! _supplier.isMaster()) {
			form.setSupplier(_supplier.getMasterRecord());
			form.setMasteredDataSourceSupplier(_supplier);
		} else {
			form.setSupplier(_supplier);
		}
		com.jalvolio.model.mdm.ApplicationUser actor = (com.jalvolio.model.mdm.ApplicationUser) Application.getInstance().getApplicationUser();
	//if the user can create external contacts then they default to that type.
		if(actor.canCreateExternalContacts()){
			form.setUserType(com.jalvolio.model.mdm.ApplicationUser.UserType.External_Contact);
		} else if(actor.canCreateExternalUsers()){
			form.setUserType(com.jalvolio.model.mdm.ApplicationUser.UserType.External_User);
		} 
	
		
		
		form.setObject(object);
		return form;
	}

        @Override
	protected void setDefaultType(ApplicationUserForm form) {
		boolean externalFilter=true;
		boolean contactFilter=false;
		boolean unaffiliatedContactFilter=false;
		form.setDefaultType(externalFilter, contactFilter, unaffiliatedContactFilter);
	}
        
	public ObjectQuery<? extends Persistent> getAllContactsQuery() {
		ObjectQuery<ApplicationUser> query = com.jalvolio.model.mdm.ApplicationUser.select().where(getQueryExpression());
		query.setName(MessageVSM.ALL_USERS_AND_CONTACTS);
		return query;
	}

	private Expression getQueryExpression() {
		if( _supplier == null) {
			List<String> auids = new ArrayList<String>();
			// The IN list always holds at least one id, "-1" when there is no real id to match.
			auids.add("-1");
			return ApplicationUser.ID.isContainedIn(auids);
		} else {
			Expression queryExp = null;
			DataSource dataSource = _supplier.getDataSource();
			// Only a non-master, non-external data source takes the special paths; a null data
			// source falls through to a direct supplier match.
			if (dataSource != null && !dataSource.isMaster() && !dataSource.isExternal()) {
				List<String> auids = new ArrayList<String>();
				if (_supplier.getMasterRecord() == null) {
					// Without a master record, contacts are the users of suite applications for
					// this supplier whose name equals the data source name.
					ObjectList<SuiteApplication> suiteApps = SuiteApplication.select()
					.where(SuiteApplication.SUPPLIER.isEqualTo(_supplier).and(SuiteApplication.NAME.isEqualTo(dataSource.getName()))).execute();
					for (SuiteApplication suitApp : suiteApps) {
						auids.add(suitApp.getUser().getId());
					}
					if (auids.isEmpty()) {
						auids.add("-1");
					}
					queryExp = ApplicationUser.ID.isContainedIn(auids);
					return queryExp;
				} else {
					// With a master record, contacts are those of the master supplier.
					queryExp = com.jalvolio.model.mdm.ApplicationUser.SUPPLIER.isEqualTo(_supplier.getMasterRecord());
					
				}
			} else {
				queryExp = com.jalvolio.model.mdm.ApplicationUser.SUPPLIER.isEqualTo(_supplier);
				
			}

			return queryExp;
			
		}
	}
	
	@Override
	public void refresh() {
		// Rebuilt before refreshing so a changed supplier is picked up.
		setRowLevelSecurity(this.getAllContactsQuery());
		super.refresh();
	}
	
	  public ObjectQuery<? extends Persistent> getCurrentQuery() {

		  return this.getRowLevelSecurity();
	    }
  
        @Override
	protected <E extends Persistent> void search(ObjectQuery<E> query, boolean forceRefresh) {
		// Queries are matched by untranslated name, and the all-users query is rebuilt from the
		// current supplier rather than reused; both branches force a refresh whatever forceRefresh
		// is.
		if (query.getName().getUnTranslatedText().equals(MessageVSM.ALL_USERS_AND_CONTACTS.getUnTranslatedText())) {
			this.setRowLevelSecurity(getAllContactsQuery());
			super.search(getAllContactsQuery(), true);
		} else {
			super.search(query, true);
		}
	}
}
