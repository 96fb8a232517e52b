/*
 * Eagerly built singleton for the Corporate Sourcing Manager group, third in SourcingGroup's
 * ranking, covering three groups, and passed true for isSystemGroup.
 */
package com.jalvolio.app.security.group.sourcing;

public class CorporateSourcingManagerGroup extends SourcingGroup {

  private static final CorporateSourcingManagerGroup s_instance = new CorporateSourcingManagerGroup();
  
  public static final String NAME = "Corporate Sourcing Manager";

  private CorporateSourcingManagerGroup() {
    super(NAME, NAME, "N", "511", "ESP", true);
  }
  
  public static CorporateSourcingManagerGroup getInstance() {
    return s_instance;
  }
}
