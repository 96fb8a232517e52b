/*
 * Defines the thirdpartysignadmin singleton system user. Loading the class updates its ECM
 * application user record and enables the ECM product, because ACCOUNT_STATUS is true. Textual
 * order means the instance is constructed before initEcmApplicationUser runs. A persistence
 * failure is wrapped in an unchecked exception and fails class initialization.
 */
package com.jalvolio.security.contracts;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;

/**
 * The Third Party Sign Admin user.
 *
 */
public class ThirdPartySignAdminECMUser extends SuiteSystemUser
{
  private static final String NAME = "thirdpartysignadmin";
  /**
   * Set on the record only when it has no UUID yet.
   */
  private static final String UUID = "ThirdPartySignAdmin_ID";
  private static final String USERNAME = NAME;
  private static final String FIRST_NAME = NAME;
  private static final String LAST_NAME = NAME;
  private static final boolean ACCOUNT_STATUS = true;

  private static ThirdPartySignAdminECMUser s_instance = new ThirdPartySignAdminECMUser();
  static
  {
    try
    {
      // bootstrap thirdpartysignadmin system user
      initEcmApplicationUser(NAME, UUID, ACCOUNT_STATUS);
    }
    catch (PersistenceException e)
    {
      throw new RMRuntimeException(e);
    }
  }

  /**
   * constructor
   */
  private ThirdPartySignAdminECMUser()
  {
    super(USERNAME, FIRST_NAME, LAST_NAME, Application.NAME, Application.NAME);
  }

  /**
   * Returns the singleton instance.
   *
   * @return the singleton instance
   */
  public static ThirdPartySignAdminECMUser getInstance()
  {
    return s_instance;
  }

  /**
   * @return the username
   */
  public static String getUsername()
  {
    // As a static method call, this initializes the class first, so the bootstrap has run.
    return USERNAME;
  }

}
