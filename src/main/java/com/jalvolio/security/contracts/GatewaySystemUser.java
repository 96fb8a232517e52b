/*
 * Abstract base under SystemUser that adds no state and passes its five constructor arguments
 * unchanged to SystemUser.
 */
package com.jalvolio.security.contracts;

import com.jalvolio.security.SystemUser;

/**
 * GatewaySystemUser superclass
 *
 */
public abstract class GatewaySystemUser extends SystemUser
{

  protected GatewaySystemUser(String username, String firstName, String lastName, String appAcctName, String appGroupName)
  {
    super(username, firstName, lastName, appAcctName, appGroupName);
  }

}
