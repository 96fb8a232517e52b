/*
 * Defines the SLM External User group as an eagerly built singleton whose membership is computed
 * rather than assigned. isDynamicMember checks one loaded user, and getDynamicExpression gives the
 * matching filter for querying users.
 */
package com.jalvolio.app.security.group.slm;

import com.jalvolio.app.security.group.BaseApplicationGroup;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.expression.Expression;

public class SLMDefaultExternalUserGroup extends BaseApplicationGroup {

  private static final SLMDefaultExternalUserGroup s_instance = new SLMDefaultExternalUserGroup();

  public static final String NAME = "SLM External User";

  private SLMDefaultExternalUserGroup() {
    super(NAME, NAME, "Y", null, "SLM");
  }

  public static SLMDefaultExternalUserGroup getInstance() {
    return s_instance;
  }

  @Override
  public boolean isDynamicMember(ApplicationUser user) {
    // The user must be the mdm ApplicationUser subtype, or the cast throws ClassCastException; a
    // null user passes the cast but fails on the next call.
    com.jalvolio.model.mdm.ApplicationUser applicationUser = ((com.jalvolio.model.mdm.ApplicationUser) user);

    boolean isExternalUser = applicationUser.isExternalUser();
    boolean slmEnabled = applicationUser.isSuiteAppEnabled("SLM");

    if (isExternalUser && slmEnabled) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public Expression getDynamicExpression() {
    // Joins three conditions with and: a type equal to the External_User constant's name, an
    // applications name of SLM, and an applications enabled flag that is true.
    return com.jalvolio.model.mdm.ApplicationUser.TYPE.isEqualTo(com.jalvolio.model.mdm.ApplicationUser.UserType.External_User.name()).and(com.jalvolio.model.mdm.ApplicationUser.applications().name().isEqualTo("SLM")).and(com.jalvolio.model.mdm.ApplicationUser.applications().enabled().isTrue());
  }
}
