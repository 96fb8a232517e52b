/*
 * Defines a singleton system user whose class initialization also updates the matching ECM
 * application user record and enables its ECM product. Static initializers run in textual order,
 * so the instance is constructed before the bootstrap block runs; a PersistenceException there is
 * rethrown unchecked, which makes class initialization fail.
 */
package com.jalvolio.security.contracts;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;

/**
 * The IO Uploader ECM system user.
 *
 */
public class IOUploaderECMUser extends SuiteSystemUser
{
  private static final String NAME = "io__uploader";
  private static final String UUID = NAME;
  private static final String USERNAME = NAME;
  private static final String FIRST_NAME = "io__uploader";
  private static final String LAST_NAME = NAME;
  private static final boolean ACCOUNT_STATUS = true;

  private static IOUploaderECMUser s_instance = new IOUploaderECMUser();
  static
  {
    try
    {
      // bootstrap io__uploader system user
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
  private IOUploaderECMUser()
  {
    super(USERNAME, FIRST_NAME, LAST_NAME, Application.NAME, Application.NAME);
  }

  /**
   * Returns the singleton instance.
   *
   * @return the singleton instance
   */
  public static IOUploaderECMUser getInstance()
  {
    return s_instance;
  }

  /**
   * @return the username
   */
  public static String getUsername()
  {
    // Calling this static method initializes the class, so the bootstrap block has run before it
    // returns.
    return USERNAME;
  }

}
