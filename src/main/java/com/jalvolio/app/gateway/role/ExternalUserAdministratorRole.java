/*
 * External gateway role, built entirely in its constructor, for administering external users and
 * contacts. Its row-level security limits records to external ones tied to the administrator's own
 * suppliers. It grants view and grant rights over the internal-user-administrator, administrator
 * and this role. It also opens the application-user sub-module and gives CRUD on users. It grants
 * ten user actions, and its create actions are only the external user and external contact ones.
 */
package com.jalvolio.app.gateway.role;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.user.AdministerContactsAction;
import com.jalvolio.app.mdm.user.AdministerUsersAction;
import com.jalvolio.app.mdm.user.ConvertContactToUserAction;
import com.jalvolio.app.mdm.user.CreateExternalContactAction;
import com.jalvolio.app.mdm.user.CreateExternalUserAction;
import com.jalvolio.app.mdm.user.ManageAllApplicationsAction;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.app.user.EditRolesAction;
import com.jalvolio.app.user.ResetPasswordAction;
import com.jalvolio.app.user.SuspendUserAction;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;

public class ExternalUserAdministratorRole extends GatewayRole
{
  public static final String NAME = "External User Administrator";
  public static final String ROLE_REF = "Roles.Root.External User Administrator";
  /** Constructor.
   */
  public ExternalUserAdministratorRole()
  {
    // "Y" is stored by GatewayRole as the "EXTERNAL" custom value, marking the role as one for
    // external users.
    super( NAME, "Y" );
    grantView( InternalUserAdministratorRole.class );
    grantGrant( InternalUserAdministratorRole.class );
    // Lets holders view and grant this same role, unlike ContactAdministratorRole, which grants no
    // rights over itself.
    grantView( ExternalUserAdministratorRole.class );
    grantGrant( ExternalUserAdministratorRole.class );
    grantView( AdministratorRole.class );
    grantGrant( AdministratorRole.class );
    //sub modules
    AdministrationModule admin = new AdministrationModule();
    grantSubModule( new ApplicationUserSubModule( admin ) );
    //base queries and rls
    Expression peers = ApplicationUser.supplier().id().isContainedIn( GatewayRuntimeParameter.USER_SUPPLIER_IDS ).or( ApplicationUser.applications().supplier().id().isContainedIn( GatewayRuntimeParameter.USER_SUPPLIER_IDS ) );
    {
      // Only this row-level security query combines externalExpr with the peers filter. The base
      // queries below use the bare expressions.
      ObjectQuery<com.jalvolio.model.ApplicationUser> allUsersAndContacts = ApplicationUser.select().where( InternalUserAdministratorRole.externalExpr ).and( peers ).orderBy( com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
      allUsersAndContacts.setName( MessageVSM.ALL_USERS_AND_CONTACTS );
      setRowLevelSecurity( allUsersAndContacts );
    }
    {
      // The "all users" and "all contacts" labels here are backed by the external-only
      // expressions, the same ones the external users and external contacts queries use below.
      ObjectQuery<com.jalvolio.model.ApplicationUser> allUsers = ApplicationUser.select().where( InternalUserAdministratorRole.externalUserExpr ).orderBy( com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
      allUsers.setName( MessageVSM.ALL_USERS );
      addBaseQuery( allUsers );
    }
    {
      ObjectQuery<com.jalvolio.model.ApplicationUser> allContacts = ApplicationUser.select().where( InternalUserAdministratorRole.externalContactExpr ).orderBy( com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
      allContacts.setName( MessageVSM.ALL_CONTACTS );
      addBaseQuery( allContacts );
    }
    {
      ObjectQuery<com.jalvolio.model.ApplicationUser> externalUsersAndContacts = ApplicationUser.select().where( InternalUserAdministratorRole.externalExpr ).orderBy( com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
      externalUsersAndContacts.setName( MessageVSM.EXTERNAL_USERS_AND_CONTACTS );
      addBaseQuery( externalUsersAndContacts );
    }
    {
      ObjectQuery<com.jalvolio.model.ApplicationUser> externalUsers = ApplicationUser.select().where( InternalUserAdministratorRole.externalUserExpr ).orderBy( com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
      externalUsers.setName( MessageVSM.EXTERNAL_USERS );
      addBaseQuery( externalUsers );
    }
    {
      ObjectQuery<com.jalvolio.model.ApplicationUser> externalContacts = ApplicationUser.select().where( InternalUserAdministratorRole.externalContactExpr ).orderBy( com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
      externalContacts.setName( MessageVSM.EXTERNAL_CONTACTS );
      addBaseQuery( externalContacts );
    }
    {
      // The suspended query uses the shared suspendedExpr without an external or peers filter.
      ObjectQuery<com.jalvolio.model.ApplicationUser> suspendedUsersAndContacts = ApplicationUser.select().where( InternalUserAdministratorRole.suspendedExpr ).orderBy( com.jalvolio.model.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
      suspendedUsersAndContacts.setName( MessageVSM.SUSPENDED_USERS_AND_CONTACTS );
      addBaseQuery( suspendedUsersAndContacts );
    }
    //object model definitions
    {
      // CRUD on the model ApplicationUser definition; the actions below cover activation,
      // suspension, password reset, role editing, contact conversion and application management.
      grantCRUD( com.jalvolio.model.ApplicationUser.DEFINITION );
    }
    //custom data actions
    grantDataAction( new ActivateUserAction() );
    grantDataAction( new AdministerUsersAction() );
    grantDataAction( new AdministerContactsAction() );
    grantDataAction( new ConvertContactToUserAction() );
    grantDataAction( new EditRolesAction() );
    grantDataAction( new ManageAllApplicationsAction() );
    grantDataAction( new ResetPasswordAction() );
    grantDataAction( new SuspendUserAction() );
    grantDataAction( new CreateExternalUserAction() );
    grantDataAction( new CreateExternalContactAction() );
  }//constructor
}//class
