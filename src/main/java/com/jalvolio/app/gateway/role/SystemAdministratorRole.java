/*
 * Builds the gateway's system administrator role on top of the security package's
 * SystemAdministratorRole. The constructor runs the parent constructor first, then marks the role
 * as a base group flagged internal. It adds a matching-algorithm query, grants gateway
 * administration sub-modules, gives unrestricted organization access and grants terms-of-use
 * management. grantObjects calls the parent version first and then adds ApplicationUser queries
 * built from InternalUserAdministratorRole's static expressions. shouldGrantToAdministrator
 * withholds EnableShowLoginAction and defers to the parent for every other action.
 */
package com.jalvolio.app.gateway.role;

import com.jalvolio.app.applicationaccount.ApplicationAccountSubModule;
import com.jalvolio.app.gateway.org.OrganizationSubModule;
import com.jalvolio.app.gateway.tou.ReacceptTermsOfUseAction;
import com.jalvolio.app.gateway.tou.TermsOfUseSubModule;
import com.jalvolio.app.mdm.datasyncserver.monitor.DsfMonitorSubModule;
import com.jalvolio.app.mdm.user.AddCategoriesToUserAction;
import com.jalvolio.app.mdm.user.AddChildOrgsToUserAction;
import com.jalvolio.app.mdm.user.RemoveCategoriesFromUserAction;
import com.jalvolio.app.mdm.user.RemoveChildOrgsFromUserAction;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Implementation;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.model.tou.TermsOfUseContent;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.action.DataAction;

/**
 * The gateway's version of the system administrator role; it extends
 * com.jalvolio.app.security.role.SystemAdministratorRole.
 */
public class SystemAdministratorRole extends com.jalvolio.app.security.role.SystemAdministratorRole {
	public static final String NAME = "System Administrator";
	public static final String ROLE_REF = "Roles.Root." + NAME;
	
	public SystemAdministratorRole() {
		super();
		// The "N" value marks this group as internal.
		initGroup("N");
		
		// Lists Implementation rows registered for the matching algorithm interface. The interface
		// name is a plain string literal, so moving or renaming that interface will not update it.
		ObjectQuery<Implementation> q = Implementation.select().where(
				Implementation.INTERFACE_IMPLEMENTED.isEqualTo("com.jalvolio.app.mdm.matching.MatchingAlgorithm"))
				.orderBy(Implementation.NAME);
		q.setName(MessageVSM.MATCHING_ALGORITHMS);
		addBaseQuery(q);
		
		// A single GatewayAdministrationModule is shared as the parent of every sub-module granted
		// or revoked in this constructor.
		GatewayAdministrationModule administration = new GatewayAdministrationModule();
		grantSubModule(new OrganizationSubModule(administration));
		revokeSubModule(new ApplicationAccountSubModule(administration));
        grantSubModule(new DsfMonitorSubModule(administration));

		// Unlike InternalUserAdministratorRole, this query has no where clause, so row-level
		// security admits every organization.
		ObjectQuery<Organization> oq = Organization.select().orderBy(Organization.NAME);
		oq.setName(MessageVSM.ALL_ORGANIZATIONS);
		setRowLevelSecurity(oq);
		grantCRUD(Organization.DEFINITION);
		grantDataAction(new AddChildOrgsToUserAction());
		grantDataAction(new RemoveChildOrgsFromUserAction());
		grantDataAction(new AddCategoriesToUserAction());
		grantDataAction(new RemoveCategoriesFromUserAction());
		grantCRUD(TermsOfUse.DEFINITION);
		grantCRUD(TermsOfUseContent.DEFINITION);
		grantDataAction(new ReacceptTermsOfUseAction());
		grantSubModule(new TermsOfUseSubModule(administration));
	}
	/**
	 * Marks the role as a base role and records whether its group is external in the EXTERNAL
	 * custom value.
	 */
	private void initGroup(String external) {
		setBase(true);
		
		setCustomValue("EXTERNAL", external); //N=Internal, Y=External
	}
	
	/**
	 * Because the test uses instanceof, any subclass of EnableShowLoginAction is also withheld.
	 * Every other action is decided by the parent.
	 */
	@Override
	protected boolean shouldGrantToAdministrator(DataAction dataAction) {
		if (dataAction instanceof EnableShowLoginAction) {
			return false;
		}
		
		return super.shouldGrantToAdministrator(dataAction);
	}
	
	/**
	 * The parent's grants come first. The row-level security query set here has no filter, so all
	 * users and contacts are visible, unlike the organization-scoped filter in
	 * InternalUserAdministratorRole.
	 */
	@Override
	protected void grantObjects() {
		super.grantObjects();
		ObjectQuery<ApplicationUser> oq = com.jalvolio.model.mdm.ApplicationUser.select()
				.orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		oq.setName(MessageVSM.ALL_USERS_AND_CONTACTS);
		setRowLevelSecurity(oq);

		// These queries mirror the nine base queries in InternalUserAdministratorRole, sharing its
		// static expressions, names and display-name sort, so the two lists must be kept in step.
		oq = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.userExpr)
				.orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		oq.setName(MessageVSM.ALL_USERS);
		addBaseQuery(oq);

		oq = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.contactExpr)
				.orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		oq.setName(MessageVSM.ALL_CONTACTS);
		addBaseQuery(oq);

		oq = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.internalExpr)
				.orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		oq.setName(MessageVSM.INTERNAL_USERS_AND_CONTACTS);
		addBaseQuery(oq);

		oq = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.internalUserExpr)
				.orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		oq.setName(MessageVSM.INTERNAL_USERS);
		addBaseQuery(oq);

		oq = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.internalContactExpr)
				.orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		oq.setName(MessageVSM.INTERNAL_CONTACTS);
		addBaseQuery(oq);

		oq = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.externalExpr)
				.orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		oq.setName(MessageVSM.EXTERNAL_USERS_AND_CONTACTS);
		addBaseQuery(oq);

		oq = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.externalUserExpr)
				.orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		oq.setName(MessageVSM.EXTERNAL_USERS);
		addBaseQuery(oq);
		
		oq = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.externalContactExpr)
				.orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		oq.setName(MessageVSM.EXTERNAL_CONTACTS);
		addBaseQuery(oq);

		oq = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.unaffiliatedContactExpr)
				.orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		oq.setName(MessageVSM.UNAFFILIATED_CONTACTS);
		addBaseQuery(oq);

		// This query selects by status rather than type, so suspended or inactive rows of every
		// type appear here as well as in their type-based lists.
		oq = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.suspendedExpr)
				.orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		oq.setName(MessageVSM.SUSPENDED_USERS_AND_CONTACTS);
		addBaseQuery(oq);

	}
}
