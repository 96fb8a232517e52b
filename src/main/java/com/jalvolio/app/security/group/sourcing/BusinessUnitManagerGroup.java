/*
 * Eagerly built singleton for the Business Unit Manager sourcing group, sixth in SourcingGroup's
 * ranking, so it gets grants on six groups.
 */
package com.jalvolio.app.security.group.sourcing;

public class BusinessUnitManagerGroup extends SourcingGroup {

  private static final BusinessUnitManagerGroup s_instance = new BusinessUnitManagerGroup();
  
  public static final String NAME = "Business Unit Manager";

  private BusinessUnitManagerGroup() {
    super(NAME, NAME, "N", "583", "ESP");
  }
  
  public static BusinessUnitManagerGroup getInstance() {
    return s_instance;
  }
}
