/*
 * Eagerly built singleton for the Contractor sourcing group, eleventh in SourcingGroup's ranking,
 * covering eleven groups.
 */
package com.jalvolio.app.security.group.sourcing;

public class ContractorGroup extends SourcingGroup {

  private static final ContractorGroup s_instance = new ContractorGroup();
  
  public static final String NAME = "Contractor";

  private ContractorGroup() {
    super(NAME, NAME, "N", "8002", "ESP");
  }
  
  public static ContractorGroup getInstance() {
    return s_instance;
  }
}
