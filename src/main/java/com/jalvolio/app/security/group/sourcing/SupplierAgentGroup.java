/*
 * Eagerly built singleton for the Supplier Agent sourcing group, with external flag Y, last in
 * SourcingGroup's ranking so it covers all thirteen groups.
 */
package com.jalvolio.app.security.group.sourcing;

import com.jalvolio.app.gateway.role.ExternalUserAdministratorRole;
import com.jalvolio.app.security.role.DataStewardRole;

public class SupplierAgentGroup extends SourcingGroup {

  private static final SupplierAgentGroup s_instance = new SupplierAgentGroup();

  public static final String NAME = "Supplier Agent";

  private SupplierAgentGroup() {
    super(NAME, NAME, "Y", "122", "ESP");

    // Extra view entries added after the base constructor, beyond those SourcingGroup.grantRoles
    // registers.
    grantView(ExternalUserAdministratorRole.class);
    grantView(DataStewardRole.class);
  }
  
  public static SupplierAgentGroup getInstance() {
    return s_instance;
  }
}
