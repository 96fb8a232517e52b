/*
 * Defines the ###System### singleton system user; class initialization updates its ECM application
 * user record with the ECM product disabled, because ACCOUNT_STATUS is false. The instance exists
 * before the static block runs, and any PersistenceException is rethrown unchecked, so class
 * loading fails.
 */
package com.jalvolio.security.contracts;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;

/**
 * The System ECM user.
 *
 */
public class SystemECMUser extends SuiteSystemUser
{
  private static final String NAME = "###System###";
  /**
   * Applied only when the stored record lacks a UUID.
   */
  private static final String UUID = "System";
  private static final String USERNAME = NAME;
  private static final String FIRST_NAME = NAME;
  private static final String LAST_NAME = NAME;
  private static final boolean ACCOUNT_STATUS = false;

  private static SystemECMUser s_instance = new SystemECMUser();
  static
  {
    try
    {
      // bootstrap system user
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
  private SystemECMUser()
  {
    super(USERNAME, FIRST_NAME, LAST_NAME, Application.NAME, Application.NAME);
  }

  /**
   * Returns the singleton instance.
   *
   * @return the singleton instance
   */
  public static SystemECMUser getInstance()
  {
    return s_instance;
  }

  /**
   * @return the username
   */
  public static String getUsername()
  {
    // Invoking this static method initializes the class, running the bootstrap once.
    return USERNAME;
  }

}
