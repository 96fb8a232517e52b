package com.jalvolio.app.gateway.role;

import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.user.ViewPreferencesAction;
import com.jalvolio.bpm.step.Step;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.security.Role;
import com.jalvolio.ui.inbox.InboxSubModule;

/** Base Role for all Gateway Roles.
 */
public abstract class GatewayRole extends Role
{
  /** Constructor.
   *  @param name The Role's name
   */
  protected GatewayRole( String name )
  {
    // Roles built with this constructor get "N" for EXTERNAL.
    this( name, "N" );
  }//constructor


  /** Constructor.
   *  @param name The Role's name
   *  @param external whether the Role is granted to external users
   */
  protected GatewayRole( String name, String external )
  {
    super( name );
    // Sets the base flag and EXTERNAL marker before the shared grants: inbox CRUD, read access to
    // suite applications and groups, and viewing preferences.
    initGroup( external );
    //modules
    AdministrationModule admin = new AdministrationModule();
    grantModule( admin, false );
    //sub modules
    grantSubModule( new InboxSubModule( admin ) );
    //object model definitions
    grantCRUD( InboxItem.DEFINITION );
    grantRead( SuiteApplication.DEFINITION );
    grantRead( AdfGroup.DEFINITION );
    // the steps a workflow's form lists (the Workflow tab of tasks, requests and savings)
    grantRead( Step.DEFINITION );
    //custom data actions
    grantDataAction( new ViewPreferencesAction() );
  }//constructor


  private void initGroup( String external )
  {
    setBase( true );
    setCustomValue( "EXTERNAL", external );
  }//method
}//class
