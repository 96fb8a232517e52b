/*
 * Loads an application user by username and brings its record into line for ECM use: password
 * hash, default type, HR info, the ECM suite-application enabled flag, status and uuid. The
 * password goes through a direct SQL update plus refresh, while the other changes are committed on
 * the bean at the end. More than one matching user raises an RMRuntimeException.
 */
package com.jalvolio.security.contracts;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.util.JDBCUtil;

import java.util.List;

public abstract class ECMSystemUser extends GatewaySystemUser {


	protected ECMSystemUser(String userName, String firstName,
			String lastName, String appAcctTemplName, String appGroupName) {
		super(userName, firstName, lastName, appAcctTemplName, appGroupName);
	}

  protected static ApplicationUser initApplicationUser(String userName, String uuid, boolean accountStatus) throws PersistenceException {
    ObjectList<com.jalvolio.model.ApplicationUser> users =
        ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualTo(userName)).execute();
    if (users.size() > 1) throw new RMRuntimeException("Found more than one user named " + userName + "!");
    ApplicationUser user = (ApplicationUser) users.get(0);

    // hash the password
    String hashedPassword = getHashedPassword(user, userName);
    // Rewrites the password when the stored value is blank or differs from the computed hash. A
    // null hash never replaces the stored password.
    if (null != hashedPassword && (user.getPassword() == null || user.getPassword().trim().length() == 0 ||
        ! hashedPassword.equals(user.getPassword()))) {
      // Both values pass through escapeSql before being embedded in the literal, and the refresh
      // reloads the bean so later steps see the new password.
      JDBCUtil.executeUpdate("update application_user set password = '" + escapeSql(hashedPassword) + "' where username = '" + escapeSql(userName) + "'");
      // update local javabean to be safe
      user.refresh();
    }

		if (user.getType() == null) {
			user.setType(ApplicationUser.UserType.Internal_User.name());
		}
    user.updateHrInfo();
    List<SuiteApplication> userSuiteapplication = user.getOrCreateSuiteApplications();
    for (SuiteApplication product : userSuiteapplication) {
      // Only the ECM entry, matched case-insensitively, takes its enabled flag from accountStatus
      // and is committed on its own; a commit failure is rethrown unchecked.
      if (product.getName().equalsIgnoreCase("ECM")) {
        if(accountStatus) {
          product.setEnabled(true);
        } else {
          product.setEnabled(false);
        }
        try {
          product.commit();
        } catch (PersistenceException e) {
          throw new RMRuntimeException(e);
        }
      }
    }
    // Status and uuid are filled only when absent, so a user who already has a uuid keeps it even
    // if a different uuid is passed.
    if(user.getUserStatus() == null) {
      user.setUserStatus(ApplicationUser.SUSPENDED);
    }
    if(user.getUuId() == null) {
      user.setUuId(uuid);
    }

    user.commit();

    return user;
	}

  // doubles single quotes so the value can be embedded in a SQL string literal
  private static String escapeSql(String value) {
    // For example, O'Brien becomes O''Brien; String.valueOf turns a null value into the text null.
    return String.valueOf(value).replace("'", "''");
  }
}
