/*
 * Defines the SLM Admin group as one eagerly built singleton, created through the private
 * constructor and reached only through getInstance.
 */
package com.jalvolio.app.security.group.slm;

import com.jalvolio.app.security.group.BaseApplicationGroup;

public class SLMAdminGroup extends BaseApplicationGroup {

  private static final SLMAdminGroup s_instance = new SLMAdminGroup();

  public static final String NAME = "SLM Admin";

  private SLMAdminGroup() {
    // Arguments bind in BaseApplicationGroup's name, description, external flag, remote id, app
    // order; no remote id is given.
    super(NAME, NAME, "N", null, "SLM");
  }
  
  public static SLMAdminGroup getInstance() {
    return s_instance;
  }
}
