/*
 * Builds the user-administrator role, which can manage users, contacts and organizations within
 * the administrator's own internal organizations. The public static Expression constants classify
 * ApplicationUser rows by TYPE or status, and SystemAdministratorRole reuses them for its own
 * queries. The protected constructor grants sub-modules, row-level security, named base queries,
 * CRUD and data actions. The public constructor runs all of that first and then adds view and
 * grant rights on AdministratorRole and on this role. A subclass that calls the protected
 * constructor directly gets everything except those four grants.
 */
package com.jalvolio.app.gateway.role;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.gateway.org.MarkAddressPrimaryAction;
import com.jalvolio.app.gateway.org.OrganizationSubModule;
import com.jalvolio.app.mdm.user.AddCategoriesToUserAction;
import com.jalvolio.app.mdm.user.AddChildOrgsToUserAction;
import com.jalvolio.app.mdm.user.AdministerContactsAction;
import com.jalvolio.app.mdm.user.AdministerUsersAction;
import com.jalvolio.app.mdm.user.ContactSuspendAction;
import com.jalvolio.app.mdm.user.ContactUnsuspendAction;
import com.jalvolio.app.mdm.user.ConvertContactToUserAction;
import com.jalvolio.app.mdm.user.CreateContactAction;
import com.jalvolio.app.mdm.user.CreateExternalContactAction;
import com.jalvolio.app.mdm.user.CreateExternalUserAction;
import com.jalvolio.app.mdm.user.CreateInternalContactAction;
import com.jalvolio.app.mdm.user.CreateInternalUserAction;
import com.jalvolio.app.mdm.user.ManageAllApplicationsAction;
import com.jalvolio.app.mdm.user.RemoveCategoriesFromUserAction;
import com.jalvolio.app.mdm.user.RemoveChildOrgsFromUserAction;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.app.user.EditRolesAction;
import com.jalvolio.app.user.ResetPasswordAction;
import com.jalvolio.app.user.SuspendUserAction;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;

import java.util.Arrays;

public class InternalUserAdministratorRole extends GatewayRole {
	public static final String ROLE_REF = "Roles.Root.Internal User Administrator";
	/**
	 * Each of these five expressions matches exactly one UserType, compared by its enum name()
	 * string. The stored TYPE value must therefore equal the constant's spelling, and renaming an
	 * enum constant changes what these expressions match.
	 */
	public static final Expression internalUserExpr     = ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.Internal_User.name());
	public static final Expression externalUserExpr     = ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.External_User.name());
	public static final Expression internalContactExpr  = ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.Internal_Contact.name());
	public static final Expression externalContactExpr = ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.External_Contact.name());
	public static final Expression unaffiliatedContactExpr  = ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.Contact.name());
	
	/**
	 * Matches Internal_User or Internal_Contact, the internal half of the population used by the
	 * row-level security filter below.
	 */
	public static final Expression internalExpr = ApplicationUser.TYPE.isContainedIn(
			Arrays.asList(ApplicationUser.UserType.Internal_User.name(),
				ApplicationUser.UserType.Internal_Contact.name()));
	public static final Expression externalExpr = ApplicationUser.TYPE.isContainedIn(
			Arrays.asList(ApplicationUser.UserType.External_User.name(),
				ApplicationUser.UserType.External_Contact.name()));
	/**
	 * Matches every one of the five types named in this class except the two internal ones. Rows
	 * of these types pass the row-level filter without any organization check.
	 */
	public static final Expression notInternalExpr = ApplicationUser.TYPE.isContainedIn(
			Arrays.asList(ApplicationUser.UserType.External_User.name(),
				ApplicationUser.UserType.External_Contact.name(), ApplicationUser.UserType.Contact.name()));
	/**
	 * Matches External_Contact or Contact only, so it excludes Internal_Contact and both user
	 * types.
	 */
	public static final Expression notInternalContactExpr = ApplicationUser.TYPE.isContainedIn(
			Arrays.asList(ApplicationUser.UserType.External_Contact.name(),
				ApplicationUser.UserType.Contact.name()));
	public static final Expression userExpr = ApplicationUser.TYPE.isContainedIn(
			Arrays.asList(ApplicationUser.UserType.Internal_User.name(),
				ApplicationUser.UserType.External_User.name()));
	/**
	 * Matches the three contact types; together with userExpr it covers all five UserType values
	 * named here, with no overlap.
	 */
	public static final Expression contactExpr = ApplicationUser.TYPE.isContainedIn(
			Arrays.asList(ApplicationUser.UserType.Internal_Contact.name(), ApplicationUser.UserType.External_Contact.name(), ApplicationUser.UserType.Contact.name()));
	
	/**
	 * Filters on status rather than type, so suspended or inactive rows of any user type match.
	 * The constants come from the com.jalvolio.model.ApplicationUser class, not the mdm one used
	 * above.
	 */
	public static final Expression suspendedExpr = com.jalvolio.model.ApplicationUser.USER_STATUS.isContainedIn(
			Arrays.asList(com.jalvolio.model.ApplicationUser.SUSPENDED,
			ApplicationUser.INACTIVE));
	
	public InternalUserAdministratorRole() {
		this("Internal User Administrator");
		
		// Added only on the public constructor path, after the protected constructor has finished
		// its grants.
		grantView(AdministratorRole.class);
		grantGrant(AdministratorRole.class);
		
		grantView(InternalUserAdministratorRole.class);
		grantGrant(InternalUserAdministratorRole.class);
	}
	
	protected InternalUserAdministratorRole(String name) {
		super(name);
		// One AdministrationModule instance is shared as the parent of both sub-modules granted
		// here.
		AdministrationModule administration = new AdministrationModule();
		grantSubModule(new ApplicationUserSubModule(administration));
		grantSubModule(new OrganizationSubModule(administration));
		
		// True when the current user's USER_INTERNAL_ORG_ID parameter is null. It is ORed into the
		// row-level filters, so an administrator with no internal organization sees every row.
		// Because it tests a runtime parameter and not a column, it can also be reused for the
		// Organization query below.
		Expression nullOrg = new Expression(GatewayRuntimeParameter.USER_INTERNAL_ORG_ID, Operator.IS_NULL, null);
		
		// A row passes if nullOrg holds, if its type is external or unaffiliated, or if it is
		// internal and either its own organization or one of its applications' organizations is in
		// USER_INTERNAL_ORG_IDS. Example: an administrator with org ids {10, 11} sees an internal
		// user of org 12 who holds an application in org 11, does not see an internal contact of
		// org 12 with no applications, and sees every external user.
		ObjectQuery<com.jalvolio.model.ApplicationUser> q = ApplicationUser.select().where(nullOrg)
			.or(notInternalExpr.or(internalExpr.and(
					ApplicationUser.organization().id().isContainedIn(GatewayRuntimeParameter.USER_INTERNAL_ORG_IDS).or(
							ApplicationUser.applications().organization().id().isContainedIn(GatewayRuntimeParameter.USER_INTERNAL_ORG_IDS)
						)
					)))
			.orderBy(com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		q.setName(MessageVSM.ALL_USERS_AND_CONTACTS);
		setRowLevelSecurity(q);
		
		// Nine named base queries follow, one per classification constant, each sorted by display
		// name ascending. SystemAdministratorRole.grantObjects builds the same nine from the same
		// constants, so a new user type or query must be added in both places.
		q = ApplicationUser.select().where(userExpr)
			.orderBy(com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		q.setName(MessageVSM.ALL_USERS);
		addBaseQuery(q);
		
		q = ApplicationUser.select().where(contactExpr)
			.orderBy(com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		q.setName(MessageVSM.ALL_CONTACTS);
		addBaseQuery(q);
		
		q = ApplicationUser.select().where(internalExpr)
			.orderBy(com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		q.setName(MessageVSM.INTERNAL_USERS_AND_CONTACTS);
		addBaseQuery(q);

		q = ApplicationUser.select().where(internalUserExpr)
			.orderBy(com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		q.setName(MessageVSM.INTERNAL_USERS);
		addBaseQuery(q);
	
		q = ApplicationUser.select().where(internalContactExpr)
			.orderBy(com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		q.setName(MessageVSM.INTERNAL_CONTACTS);
		addBaseQuery(q);

		q = ApplicationUser.select().where(externalExpr)
			.orderBy(com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		q.setName(MessageVSM.EXTERNAL_USERS_AND_CONTACTS);
		addBaseQuery(q);
	
		q = ApplicationUser.select().where(externalUserExpr)
			.orderBy(com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		q.setName(MessageVSM.EXTERNAL_USERS);
		addBaseQuery(q);
		
		q = ApplicationUser.select().where(externalContactExpr)
			.orderBy(com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		q.setName(MessageVSM.EXTERNAL_CONTACTS);
		addBaseQuery(q);

		q = ApplicationUser.select().where(unaffiliatedContactExpr)
			.orderBy(com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		q.setName(MessageVSM.UNAFFILIATED_CONTACTS);
		addBaseQuery(q);

        // Unlike the other queries, this one selects by status, so its rows overlap with every
        // type-based query above.
        q = ApplicationUser.select().where(suspendedExpr)
            .orderBy(com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
        q.setName(MessageVSM.SUSPENDED_USERS_AND_CONTACTS);
        addBaseQuery(q);
        
		// CRUD is granted on the base com.jalvolio.model.ApplicationUser definition, while the
		// queries above select through the mdm ApplicationUser.
		grantCRUD(com.jalvolio.model.ApplicationUser.DEFINITION);
		grantDataAction(new ActivateUserAction());
		grantDataAction(new AdministerUsersAction());

		grantDataAction(new AdministerContactsAction());
		grantDataAction(new ConvertContactToUserAction());

		grantDataAction(new EditRolesAction());
		grantDataAction(new ManageAllApplicationsAction());
		grantDataAction(new ResetPasswordAction());
		grantDataAction(new SuspendUserAction());
		grantDataAction(new ContactSuspendAction());
		grantDataAction(new ContactUnsuspendAction());
		
		// There is one create action per user type: internal user, internal contact, unaffiliated
		// contact, external user and external contact.
		grantDataAction(new CreateInternalUserAction());
		grantDataAction(new CreateInternalContactAction());
		grantDataAction(new CreateContactAction());
		grantDataAction(new CreateExternalUserAction());
		grantDataAction(new CreateExternalContactAction());
		
		// Follows the same pattern as the user filter. Organizations are visible when their id is
		// in USER_INTERNAL_ORG_IDS, or when the administrator has no internal organization at all.
		Expression orgWhere = Organization.ID.isContainedIn(GatewayRuntimeParameter.USER_INTERNAL_ORG_IDS);
		ObjectQuery<Organization> oq = Organization.select().where(nullOrg).or(orgWhere)
			.orderBy(Organization.NAME, SortDirection.ASCENDING);
		oq.setName(MessageVSM.ALL_ORGANIZATIONS);
		setRowLevelSecurity(oq);
		grantCRUD(Organization.DEFINITION);
		grantCRUD(OrganizationAddress.DEFINITION);
		grantDataAction(new AddChildOrgsToUserAction());
		grantDataAction(new RemoveChildOrgsFromUserAction());
		grantDataAction(new MarkAddressPrimaryAction());
		grantDataAction(new AddCategoriesToUserAction());
		grantDataAction(new RemoveCategoriesFromUserAction());
		// Only read access is granted on suppliers, unlike the full CRUD on organizations and
		// their addresses.
		grantRead(Supplier.DEFINITION);
		
		
    }
}
