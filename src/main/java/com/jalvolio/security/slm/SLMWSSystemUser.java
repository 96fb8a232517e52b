/*
 * Defines the single system user for the SLM web services and registers it with three roles when
 * the class loads. The field initializer runs before the static block, as Java runs static
 * initializers in order, so the instance is built before the roles are registered.
 */
package com.jalvolio.security.slm;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.contracts.SuiteSystemUser;
import com.jalvolio.ui.app.Application;

import java.util.ArrayList;

public class SLMWSSystemUser extends SuiteSystemUser {

  private static final String NAME = "slmwssystemuser";
  private static final String UUID = "slmwssystemuser";
  private static final String USERNAME = "slmwssystemuser";
  private static final String FIRST_NAME = "SLM WS";
  private static final String LAST_NAME = "System User";
  private static final boolean ACCOUNT_STATUS = false;
  private static SLMWSSystemUser s_instance = new SLMWSSystemUser();

  static {
    try {
      ArrayList<String> roles = new ArrayList<>();

      roles.add("Roles.Root.Data Steward");
      roles.add("Roles.Root.Web Services Access");
      roles.add("Roles.Root.System Administrator");

      // A PersistenceException is rethrown unchecked; leaving a static initializer, it stops the
      // class from loading, so getInstance cannot be used afterwards.
      initSlmApplicationUser(UUID, USERNAME, ACCOUNT_STATUS, roles);
    } catch (PersistenceException e) {
      throw new RMRuntimeException(e);
    }
  }

  private SLMWSSystemUser() {
    super(UUID, FIRST_NAME, LAST_NAME, Application.NAME, Application.NAME);
  }

  public static SLMWSSystemUser getInstance() {
    return s_instance;
  }

  public static String getUsername() {
    return USERNAME;
  }
}
