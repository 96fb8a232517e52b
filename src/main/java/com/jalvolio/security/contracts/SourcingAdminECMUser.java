/*
 * Defines the sadmin singleton system user; loading the class updates its ECM application user
 * record and enables the ECM product, because ACCOUNT_STATUS is true. Static initializers run top
 * to bottom, so the constructor runs before initEcmApplicationUser, and a persistence failure
 * aborts class initialization through an unchecked exception.
 */
package com.jalvolio.security.contracts;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;

/**
 * The Sourcing Administrator ECM system user.
 *
 */
public class SourcingAdminECMUser extends SuiteSystemUser
{
  private static final String NAME = "sadmin";
  /**
   * Written to the record only if it has no UUID.
   */
  private static final String UUID = "SourcingAdmin_ID";
  private static final String USERNAME = NAME;
  private static final String FIRST_NAME = "sadmin";
  private static final String LAST_NAME = NAME;
  private static final boolean ACCOUNT_STATUS = true;

  private static SourcingAdminECMUser s_instance = new SourcingAdminECMUser();
  static
  {
    try
    {
      // bootstrap sadmin system user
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
  private SourcingAdminECMUser()
  {
    super(USERNAME, FIRST_NAME, LAST_NAME, Application.NAME, Application.NAME);
  }

  /**
   * Returns the singleton instance.
   *
   * @return the singleton instance
   */
  public static SourcingAdminECMUser getInstance()
  {
    return s_instance;
  }

  /**
   * @return the username
   */
  public static String getUsername()
  {
    // Calling this also triggers class initialization and thus the bootstrap.
    return USERNAME;
  }

}
