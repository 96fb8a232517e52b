/*
 * Eagerly built singleton for the Divisional Sourcing Manager group, fourth in SourcingGroup's
 * ranking, covering four groups, and passed true for isSystemGroup.
 */
package com.jalvolio.app.security.group.sourcing;

public class DivisionalSourcingManagerGroup extends SourcingGroup {

  private static final DivisionalSourcingManagerGroup s_instance = new DivisionalSourcingManagerGroup();
  
  public static final String NAME = "Divisional Sourcing Manager";

  private DivisionalSourcingManagerGroup() {
    super(NAME, NAME, "N", "521", "ESP", true);
  }
  
  public static DivisionalSourcingManagerGroup getInstance() {
    return s_instance;
  }
}
