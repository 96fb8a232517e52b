/*
 * Base for the sourcing groups: grantRoles registers view entries for three administrator roles
 * and a grant entry for the system administrator role, then hands off to grantSourcingRoles. That
 * method finds the concrete class's position in a fixed static ranking, filled once at class
 * initialization, and registers view and grant entries for ranked groups from the top of the list
 * down to that position.
 */
package com.jalvolio.app.security.group.sourcing;

import com.jalvolio.app.gateway.role.AdministratorRole;
import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.app.gateway.role.SystemAdministratorRole;
import com.jalvolio.app.security.group.BaseApplicationGroup;
import com.jalvolio.log.Logger;
import com.jalvolio.security.Group;

import java.util.ArrayList;
import java.util.List;

public abstract class SourcingGroup extends BaseApplicationGroup {

  private static Logger s_log = Logger.getLogger(SourcingGroup.class.getName());
  
  // Sourcing groups by rank; a group gets view and grant on itself and every group listed before it.
  private static final List<Class<? extends Group>> s_SourcingRolesRanking = new ArrayList<Class<? extends Group>>();

  static {
    // add with an index above the current size throws IndexOutOfBoundsException during class
    // initialization, so each new entry's index must equal the list size; inserting mid-list
    // shifts every later group down one rank and widens its grants.
    s_SourcingRolesRanking.add(0, ContentManagerGroup.class);
    s_SourcingRolesRanking.add(1, EventManagerGroup.class);
    s_SourcingRolesRanking.add(2, CorporateSourcingManagerGroup.class);
    s_SourcingRolesRanking.add(3, DivisionalSourcingManagerGroup.class);
    s_SourcingRolesRanking.add(4, BuyerApplicationManagerGroup.class);
    s_SourcingRolesRanking.add(5, BusinessUnitManagerGroup.class);
    s_SourcingRolesRanking.add(6, KeyCommodityManagerGroup.class);
    s_SourcingRolesRanking.add(7, BuyerAgentGroup.class);
    s_SourcingRolesRanking.add(8, BuyerObserverGroup.class);
    s_SourcingRolesRanking.add(9, OrganizationalSupplierManagerGroup.class);
    s_SourcingRolesRanking.add(10, ContractorGroup.class);
    s_SourcingRolesRanking.add(11, SupplierApplicationManagerGroup.class);
    s_SourcingRolesRanking.add(12, SupplierAgentGroup.class);
  }

  public SourcingGroup(String name, String desc, String external, String remoteId, String app, boolean isSystemGroup) {
    super(name, desc, external, remoteId, app, isSystemGroup);
  }

  public SourcingGroup(String name, String desc, String external, String remoteId, String app) {
    super(name, desc, external, remoteId, app);
  }

  @Override
  protected void grantRoles() {
    grantView(AdministratorRole.class);
    grantView(SystemAdministratorRole.class);
    grantGrant(SystemAdministratorRole.class);
    grantView(InternalUserAdministratorRole.class);

    grantSourcingRoles();
  }

  protected void grantSourcingRoles() {
    // indexOf compares with equals, so only the exact class listed matches; a further subclass of
    // a listed group yields -1.
    int currentGroupIndex = s_SourcingRolesRanking.indexOf(getGroupClass());
    
    // An unranked group logs an error and receives none of the ranked sourcing entries, while the
    // administrator entries from grantRoles stay in place.
    if (currentGroupIndex == -1) {
      s_log.error("Sourcing group: " + getGroupClass().getName() + " is not defined in Sourcing groups ranking list");
      return;
    }
    
    // Inclusive bound: BuyerAgentGroup at index 7 gets entries for the eight classes from
    // ContentManagerGroup through itself, while ContentManagerGroup at 0 gets only itself.
    for (int i = 0; i <= currentGroupIndex; i++) {
      Class<? extends Group> sourcingRoleClass = s_SourcingRolesRanking.get(i);
      grantView(sourcingRoleClass);
      grantGrant(sourcingRoleClass);
    }
  }
  
  protected Class <? extends Group> getGroupClass() {
    // Unchecked cast of the runtime class; overriding this changes which ranking position
    // grantSourcingRoles uses.
    return ((Class <? extends Group>) getClass());
  }
}
