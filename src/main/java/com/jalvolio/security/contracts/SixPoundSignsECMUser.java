package com.jalvolio.security.contracts;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;

/**
 * The Six Pound Signs ECM user.
 *
 */
public class SixPoundSignsECMUser extends SuiteSystemUser
{
  private static final String NAME = "######";
  private static final String UUID = "Creator";
  private static final String USERNAME = NAME;
  private static final String FIRST_NAME = NAME;
  private static final String LAST_NAME = NAME;
  private static final boolean ACCOUNT_STATUS = false;

  private static SixPoundSignsECMUser s_instance = new SixPoundSignsECMUser();
  static
  {
    try
    {
      // bootstrap Six Pound Signs system user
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
  private SixPoundSignsECMUser()
  {
    super(USERNAME, FIRST_NAME, LAST_NAME, Application.NAME, Application.NAME);
  }

  /**
   * Returns the singleton instance.
   *
   * @return the singleton instance
   */
  public static SixPoundSignsECMUser getInstance()
  {
    return s_instance;
  }

  /**
   * @return the username
   */
  public static String getUsername()
  {
    return USERNAME;
  }

}
