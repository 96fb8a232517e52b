/*
 * Defines the Scheduler singleton system user and, on class initialization, updates its ECM
 * application user record with the ECM product disabled, because ACCOUNT_STATUS is false. The
 * instance field is assigned before the static block runs, and a failed bootstrap surfaces as an
 * unchecked exception that aborts loading the class.
 */
package com.jalvolio.security.contracts;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;

/**
 * The Scheduler ECM system user.
 *
 */
public class SchedulerECMUser extends SuiteSystemUser
{
  private static final String NAME = "Scheduler";
  /**
   * Used only when the stored user has no UUID yet; an existing one is kept.
   */
  private static final String UUID = "a7137a0355794e029f379d2894db85f5"; // Don't change it.
  private static final String USERNAME = NAME;
  private static final String FIRST_NAME = NAME;
  private static final String LAST_NAME = NAME;
  private static final boolean ACCOUNT_STATUS = false;

  private static SchedulerECMUser s_instance = new SchedulerECMUser();
  static
  {
    try
    {
      // bootstrap Scheduler system user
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
  private SchedulerECMUser()
  {
    super(USERNAME, FIRST_NAME, LAST_NAME, Application.NAME, Application.NAME);
  }

  /**
   * Returns the singleton instance.
   *
   * @return the singleton instance
   */
  public static SchedulerECMUser getInstance()
  {
    return s_instance;
  }

  /**
   * @return the username
   */
  public static String getUsername()
  {
    // Invoking this static method initializes the class first, which runs the bootstrap.
    return USERNAME;
  }

}
