/*
 * Brings a system user's database record into a known state. The ECM and SLM entry points both
 * funnel into one worker that loads the single user row with the given username. It resets the
 * password to the hash of the username when that password is blank or differs, and fills in a
 * missing type, status and UUID. It then sets the enabled flag on the suite application with the
 * given name, optionally adds group memberships, and commits. Subclasses call it from their static
 * initializers.
 */
package com.jalvolio.security.contracts;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SuiteSystemUser for use with ECM and SLM.
 *
 */
public abstract class SuiteSystemUser extends GatewaySystemUser
{

  protected SuiteSystemUser(String username, String firstName, String lastName, String appAcctName, String appGroupName)
  {
    super(username, firstName, lastName, appAcctName, appGroupName);
  }

  /**
   * This methods creates the Application User for ECM.
   *
   * @throws PersistenceException
   */
  protected static ApplicationUser initEcmApplicationUser(String username, String uuid, boolean accountStatus) throws PersistenceException
  {
    // ECM callers pass no roles, so no groups are added for them.
    return initApplicationUser(username, uuid, accountStatus, "ECM");
  }

  /**
   * This methods creates the Application User for SLM.
   *
   * @throws PersistenceException
   */
  protected static ApplicationUser initSlmApplicationUser(String username, String uuid, boolean accountStatus, List<String> roles)
      throws PersistenceException
  {
    return initApplicationUser(username, uuid, accountStatus, "SLM", roles);
  }

  /**
   * This methods creates the Application User.
   *
   * @throws PersistenceException
   */
  private static ApplicationUser initApplicationUser(String username, String uuid, boolean accountStatus, String application) throws PersistenceException
  {
    // Null roles make the worker skip group handling entirely.
    return initApplicationUser(username, uuid, accountStatus, application, null);
  }

  /**
   * This methods creates the Application User.
   *
   * @throws PersistenceException
   */
  private static ApplicationUser initApplicationUser(String username, String uuid, boolean accountStatus, String application, List<String> roles)
      throws PersistenceException
  {
    @SuppressWarnings("deprecation")
    ObjectList<com.jalvolio.model.ApplicationUser> users = ApplicationUser.select()
        .where(com.jalvolio.model.ApplicationUser.USERNAME.isEqualTo(username)).execute();

    // The lookup is by username only, so more than one matching row is rejected.
    if (users.size() > 1)
    {
      throw new RMRuntimeException("Found more than one user named " + username + "!");
    }

    ApplicationUser user = (ApplicationUser) users.get(0);

    // The username itself is hashed as the password, and the stored value is compared against that
    // hash below.
    String hashedPassword = getHashedPassword(user, username);

    // A null hash triggers the write only when the stored password is blank. The refresh reloads
    // the row so the in-memory user sees the new value before the final commit.
    if (user.getPassword() == null || user.getPassword().trim().length() == 0 || (hashedPassword != null && !hashedPassword.equals(user.getPassword())))
    {
      // the password is updated directly through JDBC
      JDBCUtil.executeUpdate("update application_user set password = '" + hashedPassword + "' where username = '" + username + "'");
      user.refresh();
    }

    // A missing type defaults to Internal_User, and an existing type is left as is.
    if (user.getType() == null)
    {
      user.setType(ApplicationUser.UserType.Internal_User.name());
    }
    user.updateHrInfo();

    List<SuiteApplication> userSuiteapplication = user.getOrCreateSuiteApplications();
    for (SuiteApplication product : userSuiteapplication)
    {
      // The name match ignores case, so "ECM" also matches "ecm". Each matching product is
      // committed on its own, before the user.
      if (product.getName().equalsIgnoreCase(application))
      {
        if (accountStatus)
        {
          product.setEnabled(true);
        }
        else
        {
          product.setEnabled(false);
        }

        try
        {
          product.commit();
        }
        catch (PersistenceException e)
        {
          throw new RMRuntimeException(e);
        }
      }
    }

    // If null, set to 'Suspended'.
    if (user.getUserStatus() == null)
    {
      user.setUserStatus(com.jalvolio.model.ApplicationUser.SUSPENDED);
    }

    // An existing UUID is kept.
    if (user.getUuId() == null)
    {
      user.setUuId(uuid);
    }

    if (roles != null)
    {
      List<ApplicationUserGroup> groups = new ArrayList<ApplicationUserGroup>();
      for (String role : roles)
      {
        // Roles the user already holds are skipped, so only new roles are collected.
        if (userHasRole(role, username))
        {
          continue;
        }
        ApplicationUserGroup appUserGroup = ApplicationUserGroup.DEFINITION.newInstance();
        appUserGroup.setGroupRef(role);
        appUserGroup.setUser(user);
        groups.add(appUserGroup);
      }
      if (!groups.isEmpty())
      {
        for (ApplicationUserGroup group : groups)
        {
          group.saveOrUpdate();
        }
      }
    }

    user.commit();
    return user;
  }

}
