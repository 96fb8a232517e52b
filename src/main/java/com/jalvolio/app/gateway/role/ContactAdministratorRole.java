/*
 * Gateway role for administering contacts, set up entirely in its constructor as a non-external
 * role. The one-argument GatewayRole constructor supplies "N". It lets holders view and grant the
 * internal-user-administrator and administrator roles. It opens the application-user sub-module
 * and gives CRUD on users with contact-creation actions. Row-level security changes with whether
 * the current user has an internal organization.
 */
package com.jalvolio.app.gateway.role;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.user.AdministerContactsAction;
import com.jalvolio.app.mdm.user.CreateContactAction;
import com.jalvolio.app.mdm.user.CreateExternalContactAction;
import com.jalvolio.app.mdm.user.CreateInternalContactAction;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;

public class ContactAdministratorRole extends GatewayRole
{
  public static final String ROLE_REF = "Roles.Root.Contact Administrator";
  /** Constructor.
   */
  public ContactAdministratorRole()
  {
    super( "Contact Administrator" );
    grantView( InternalUserAdministratorRole.class );
    grantGrant( InternalUserAdministratorRole.class );
    grantView( AdministratorRole.class );
    grantGrant( AdministratorRole.class );
    //sub modules
    AdministrationModule admin = new AdministrationModule();
    grantSubModule( new ApplicationUserSubModule( admin ) );
    //base queries and rls
    Expression nullOrg = new Expression( GatewayRuntimeParameter.USER_INTERNAL_ORG_ID, Operator.IS_NULL, null );
    Expression hasOrg = new Expression( GatewayRuntimeParameter.USER_INTERNAL_ORG_ID, Operator.IS_NOT_NULL, null );
    {
      // With no internal organization, every record matching contactExpr is visible. With one,
      // visible records are those matching notInternalContactExpr, plus internal contacts whose
      // own organization, or any of whose applications' organizations, is among
      // USER_INTERNAL_ORG_IDS. For example, with internal organizations {5}, an internal contact
      // in organization 7 with no application in 5 is hidden. The second branch is attached by
      // or() on the query after where().
      ObjectQuery<ApplicationUser> allContacts = com.jalvolio.model.mdm.ApplicationUser.select().where( nullOrg.and( InternalUserAdministratorRole.contactExpr ) ).or( hasOrg.and( InternalUserAdministratorRole.notInternalContactExpr.or( InternalUserAdministratorRole.internalContactExpr.and( com.jalvolio.model.mdm.ApplicationUser.organization().id().isContainedIn( GatewayRuntimeParameter.USER_INTERNAL_ORG_IDS ).or( com.jalvolio.model.mdm.ApplicationUser.applications().organization().id().isContainedIn( GatewayRuntimeParameter.USER_INTERNAL_ORG_IDS ) ) ) ) ) ).orderBy( ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
      allContacts.setName( MessageVSM.ALL_USERS_AND_CONTACTS );
      setRowLevelSecurity( allContacts );
    }
    {
      // The three base queries filter only by contact kind and carry no organization restriction.
      ObjectQuery<ApplicationUser> internalContacts = com.jalvolio.model.mdm.ApplicationUser.select().where( InternalUserAdministratorRole.internalContactExpr ).orderBy( ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
      internalContacts.setName( MessageVSM.INTERNAL_CONTACTS );
      addBaseQuery( internalContacts );
    }
    {
      ObjectQuery<ApplicationUser> externalContacts = com.jalvolio.model.mdm.ApplicationUser.select().where( InternalUserAdministratorRole.externalContactExpr ).orderBy( ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
      externalContacts.setName( MessageVSM.EXTERNAL_CONTACTS );
      addBaseQuery( externalContacts );
    }
    {
      ObjectQuery<ApplicationUser> unaffiliatedContacts = com.jalvolio.model.mdm.ApplicationUser.select().where( InternalUserAdministratorRole.unaffiliatedContactExpr ).orderBy( ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING );
      unaffiliatedContacts.setName( MessageVSM.UNAFFILIATED_CONTACTS );
      addBaseQuery( unaffiliatedContacts );
    }
    //object model definitions
    {
      // Full CRUD on users; the custom actions that follow are limited to administering and
      // creating contacts.
      grantCRUD( ApplicationUser.DEFINITION );
    }
    //custom data actions
    grantDataAction( new AdministerContactsAction() );
    grantDataAction( new CreateContactAction() );
    grantDataAction( new CreateInternalContactAction() );
    grantDataAction( new CreateExternalContactAction() );
  }//constructor
}//class
