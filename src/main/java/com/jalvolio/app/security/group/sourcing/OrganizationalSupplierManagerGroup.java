/*
 * Eagerly built singleton for the Organizational Supplier Manager sourcing group, tenth in
 * SourcingGroup's ranking, so it gets grants on the first ten ranked groups.
 */
package com.jalvolio.app.security.group.sourcing;

public class OrganizationalSupplierManagerGroup extends SourcingGroup {

  private static final OrganizationalSupplierManagerGroup s_instance = new OrganizationalSupplierManagerGroup();
  
  public static final String NAME = "Organizational Supplier Manager";

  private OrganizationalSupplierManagerGroup() {
    super(NAME, NAME, "N", "610", "ESP");
  }
  
  public static OrganizationalSupplierManagerGroup getInstance() {
    return s_instance;
  }
}
