/*
 * Eagerly built singleton for the Supplier Application Manager sourcing group, with external flag
 * Y, twelfth in SourcingGroup's ranking, covering every group except Supplier Agent.
 */
package com.jalvolio.app.security.group.sourcing;

import com.jalvolio.app.gateway.role.ExternalUserAdministratorRole;
import com.jalvolio.app.security.role.DataStewardRole;

public class SupplierApplicationManagerGroup extends SourcingGroup {

  private static final SupplierApplicationManagerGroup s_instance = new SupplierApplicationManagerGroup();

  public static final String NAME = "Supplier Application Manager";

  private SupplierApplicationManagerGroup() {
    super(NAME, NAME, "Y", "102", "ESP");

    // Extra view entries added after the base constructor, beyond those SourcingGroup.grantRoles
    // registers for every sourcing group.
    grantView(ExternalUserAdministratorRole.class);
    grantView(DataStewardRole.class);
  }
  
  public static SupplierApplicationManagerGroup getInstance() {
    return s_instance;
  }
}
