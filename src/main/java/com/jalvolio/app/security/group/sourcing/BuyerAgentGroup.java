/*
 * Eagerly built singleton for the Buyer Agent sourcing group, eighth in SourcingGroup's ranking,
 * covering eight groups.
 */
package com.jalvolio.app.security.group.sourcing;

public class BuyerAgentGroup extends SourcingGroup {

  private static final BuyerAgentGroup s_instance = new BuyerAgentGroup();
  
  public static final String NAME = "Buyer Agent";

  private BuyerAgentGroup() {
    super(NAME, NAME, "N", "121", "ESP");
  }
  
  public static BuyerAgentGroup getInstance() {
    return s_instance;
  }
}
