/*
 * Eagerly built singleton for the Buyer Observer sourcing group, ninth in SourcingGroup's ranking,
 * covering nine groups.
 */
package com.jalvolio.app.security.group.sourcing;

public class BuyerObserverGroup extends SourcingGroup {

  private static final BuyerObserverGroup s_instance = new BuyerObserverGroup();
  
  public static final String NAME = "Buyer Observer";

  private BuyerObserverGroup() {
    super(NAME, NAME, "N", "531", "ESP");
  }
  
  public static BuyerObserverGroup getInstance() {
    return s_instance;
  }
}
