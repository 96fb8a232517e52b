/*
 * Role held by external users. It gives them read and update on users, but row-level security
 * narrows that to their own record. isDynamicMember and getUserQuery also require the user to be
 * external, on top of any membership rule the superclass applies.
 */
package com.jalvolio.app.gateway.role;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.expression.RuntimeParameter;

/** Role granted to all external users.
 */
public class ExternalUserRole extends GatewayRole
{
  public static final String NAME = "External User";
  public static final String ROLE_REF = "Roles.Root.External User";
  /** Constructor.
   */
  public ExternalUserRole()
  {
    super( NAME, "Y" );
    //view
    grantView( InternalUserAdministratorRole.class );
    //object model defintions
    grantReadUpdate( ApplicationUser.DEFINITION );
    //rls
    ObjectQuery<ApplicationUser> rls = ApplicationUser.select().where( ApplicationUser.ID.isEqualTo( RuntimeParameter.USER_ID ) ).orderBy( ApplicationUser.DISPLAY_NAME );
    rls.setName( Message.ALL_USERS );
    setRowLevelSecurity( rls );
  }//constructor


  @Override
  public boolean isDynamicMember( com.jalvolio.model.ApplicationUser user )
  {
    // The cast needs the mdm ApplicationUser subclass; any other instance throws
    // ClassCastException.
    boolean external = (( com.jalvolio.model.mdm.ApplicationUser )user).isExternal();
    // With no dynamic expression, being external alone decides membership. With one, both the
    // superclass rule and being external must hold, so an internal user matching the expression is
    // still excluded.
    if ( getDynamicExpression() == null )
    {
      return external;
    }//end if
    if ( ( super.isDynamicMember( user ) ) && ( external ) )
    {
      return true;
    }//end if
    return false;
  }//method


  @Override
  public ObjectQuery<com.jalvolio.model.ApplicationUser> getUserQuery()
  {
    // Narrows the superclass's user query to rows whose TYPE equals the name of
    // UserType.External_User, "External_User".
    return ( super.getUserQuery() ).and( com.jalvolio.model.mdm.ApplicationUser.TYPE.isEqualTo( com.jalvolio.model.mdm.ApplicationUser.UserType.External_User.name() ) );
  }//method
}//class
