/*
 * Gateway version of the security package's AdministratorRole, which it extends by fully qualified
 * name. Both constructors mark the role as a base, non-external group through the "EXTERNAL"
 * custom value. The named constructor also grants view and grant rights over this class.
 * grantObjects and grantModules each call the superclass first and then add the gateway's user and
 * contact queries, organization access, user actions and sub-module changes.
 * shouldGrantToAdministrator withholds EnableShowLoginAction and defers to the superclass for
 * every other action.
 */
package com.jalvolio.app.gateway.role;

import com.jalvolio.app.applicationaccount.ApplicationAccountSubModule;
import com.jalvolio.app.gateway.org.OrganizationSubModule;
import com.jalvolio.app.mdm.user.AddCategoriesToUserAction;
import com.jalvolio.app.mdm.user.AddChildOrgsToUserAction;
import com.jalvolio.app.mdm.user.RemoveCategoriesFromUserAction;
import com.jalvolio.app.mdm.user.RemoveChildOrgsFromUserAction;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.action.DataAction;

public class AdministratorRole extends com.jalvolio.app.security.role.AdministratorRole
{
  /** Constructs the instance.
   */
  public AdministratorRole()
  {
    // Unlike the named constructor, this one grants no view or grant rights. It only relies on the
    // implicit super() call.
    initGroup( "N" );
  }//constructor


  /** Constructs the instance.
   *  @param name the Role's name
   */
  public AdministratorRole( String name )
  {
    super( name );
    initGroup( "N" );
    // Inside this class the simple name AdministratorRole resolves to this gateway class, not to
    // the security-package superclass.
    grantView( AdministratorRole.class );
    grantGrant( AdministratorRole.class );
  }//constructor


  /**
   * Repeats GatewayRole's group setup, because this class extends the security AdministratorRole
   * rather than GatewayRole.
   */
  private void initGroup( String external )
  {
    setBase( true );
    setCustomValue( "EXTERNAL", external );
  }//method


  /**
   * Keeps EnableShowLoginAction out of whatever the superclass would grant an administrator
   * automatically; every other action gets the superclass's answer.
   */
  @Override
  protected boolean shouldGrantToAdministrator( DataAction dataAction )
  {
    if ( dataAction instanceof EnableShowLoginAction )
    {
      return false;
    }//end if
    return super.shouldGrantToAdministrator( dataAction );
  }//method


  @Override
  protected void grantObjects()
  {
    // The superclass's grants are applied before the gateway additions below.
    super.grantObjects();
    //base queries and rls
    ObjectQuery<ApplicationUser> allUsersAndContacts = com.jalvolio.model.mdm.ApplicationUser.select().orderBy( ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
    allUsersAndContacts.setName( MessageVSM.ALL_USERS_AND_CONTACTS );
    setRowLevelSecurity( allUsersAndContacts );
    // Each of the ten base queries that follow uses the same pattern. It filters users with one of
    // the shared expressions on InternalUserAdministratorRole, sorts ascending by display name,
    // names the query with a message key and adds it as a base query. Only the expression and name
    // differ.
    ObjectQuery<ApplicationUser> allUsers = com.jalvolio.model.mdm.ApplicationUser.select().where( InternalUserAdministratorRole.userExpr ).orderBy( ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
    allUsers.setName( MessageVSM.ALL_USERS );
    addBaseQuery( allUsers );
    ObjectQuery<ApplicationUser> allContacts = com.jalvolio.model.mdm.ApplicationUser.select().where( InternalUserAdministratorRole.contactExpr ).orderBy( ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
    allContacts.setName( MessageVSM.ALL_CONTACTS );
    addBaseQuery( allContacts );
    ObjectQuery<ApplicationUser> internalUsersAndContacts = com.jalvolio.model.mdm.ApplicationUser.select().where( InternalUserAdministratorRole.internalExpr ).orderBy( ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
    internalUsersAndContacts.setName( MessageVSM.INTERNAL_USERS_AND_CONTACTS );
    addBaseQuery( internalUsersAndContacts );
    ObjectQuery<ApplicationUser> internalUsers = com.jalvolio.model.mdm.ApplicationUser.select().where( InternalUserAdministratorRole.internalUserExpr ).orderBy( ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
    internalUsers.setName( MessageVSM.INTERNAL_USERS );
    addBaseQuery( internalUsers );
    ObjectQuery<ApplicationUser> internalContacts = com.jalvolio.model.mdm.ApplicationUser.select().where( InternalUserAdministratorRole.internalContactExpr ).orderBy( ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
    internalContacts.setName( MessageVSM.INTERNAL_CONTACTS );
    addBaseQuery( internalContacts );
    ObjectQuery<ApplicationUser> externalUsersAndContacts = com.jalvolio.model.mdm.ApplicationUser.select().where( InternalUserAdministratorRole.externalExpr ).orderBy( ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
    externalUsersAndContacts.setName( MessageVSM.EXTERNAL_USERS_AND_CONTACTS );
    addBaseQuery( externalUsersAndContacts );
    ObjectQuery<ApplicationUser> externalUsers = com.jalvolio.model.mdm.ApplicationUser.select().where( InternalUserAdministratorRole.externalUserExpr ).orderBy( ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
    externalUsers.setName( MessageVSM.EXTERNAL_USERS );
    addBaseQuery( externalUsers );
    ObjectQuery<ApplicationUser> externalContacts = com.jalvolio.model.mdm.ApplicationUser.select().where( InternalUserAdministratorRole.externalContactExpr ).orderBy( ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
    externalContacts.setName( MessageVSM.EXTERNAL_CONTACTS );
    addBaseQuery( externalContacts );
    ObjectQuery<ApplicationUser> uaffiliatedContacts = com.jalvolio.model.mdm.ApplicationUser.select().where( InternalUserAdministratorRole.unaffiliatedContactExpr ).orderBy( ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
    uaffiliatedContacts.setName( MessageVSM.UNAFFILIATED_CONTACTS );
    addBaseQuery( uaffiliatedContacts );
    ObjectQuery<ApplicationUser> suspendedUsersAndContacts = com.jalvolio.model.mdm.ApplicationUser.select().where( InternalUserAdministratorRole.suspendedExpr ).orderBy( ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
    suspendedUsersAndContacts.setName( MessageVSM.SUSPENDED_USERS_AND_CONTACTS );
    addBaseQuery( suspendedUsersAndContacts );
    //object model definitions
    //organization
    ObjectQuery<Organization> rlsOrg = Organization.select().orderBy( Organization.NAME );
    rlsOrg.setName( MessageVSM.ALL_ORGANIZATIONS );
    setRowLevelSecurity( rlsOrg );
    // Full CRUD on organizations, plus actions that attach and detach child organizations and
    // categories on users.
    grantCRUD( Organization.DEFINITION );
    grantDataAction( new AddChildOrgsToUserAction() );
    grantDataAction( new RemoveChildOrgsFromUserAction() );
    grantDataAction( new AddCategoriesToUserAction() );
    grantDataAction( new RemoveCategoriesFromUserAction() );
  }//method


  @Override
  protected void grantModules()
  {
    // After the superclass modules, the application-account sub-module is revoked and the
    // organization sub-module granted. Both are built on a new GatewayAdministrationModule.
    super.grantModules();
    GatewayAdministrationModule admin = new GatewayAdministrationModule();
    revokeSubModule( new ApplicationAccountSubModule( admin ) );
    grantSubModule( new OrganizationSubModule( admin ) );
  }//method
}//class
