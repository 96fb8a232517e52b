/*
 * Eagerly built singleton for the Buyer Application Manager sourcing group, fifth in
 * SourcingGroup's ranking, so it gets grants on five groups.
 */
package com.jalvolio.app.security.group.sourcing;

public class BuyerApplicationManagerGroup extends SourcingGroup {

  private static final BuyerApplicationManagerGroup s_instance = new BuyerApplicationManagerGroup();
  
  public static final String NAME = "Buyer Application Manager";

  private BuyerApplicationManagerGroup() {
    super(NAME, NAME, "N", "101", "ESP");
  }
  
  public static BuyerApplicationManagerGroup getInstance() {
    return s_instance;
  }
}
