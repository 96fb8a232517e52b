/*
 * Eagerly built singleton for the Key Commodity Manager sourcing group, seventh in SourcingGroup's
 * ranking, so it gets grants on seven groups.
 */
package com.jalvolio.app.security.group.sourcing;

public class KeyCommodityManagerGroup extends SourcingGroup {

  private static final KeyCommodityManagerGroup s_instance = new KeyCommodityManagerGroup();
  
  public static final String NAME = "Key Commodity Manager";

  private KeyCommodityManagerGroup() {
    super(NAME, NAME, "N", "590", "ESP");
  }
  
  public static KeyCommodityManagerGroup getInstance() {
    return s_instance;
  }
}
