/*
 * Upgrade step from 10.0.0.0.4 to 10.0.0.0.5 that sets the Organization allowAll property to
 * 'false' for five role groups: Program Administrator, Program Manager, Project Manager, Project
 * Participant and Request Manager.
 */
package com.jalvolio.version.handler100;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom100004to100005 extends MultiTaskUpgradeHandler {
    public UpgradeFrom100004to100005() {
        super(new Version( 10, 0, 0, 0, 4 ), new Version( 10, 0, 0, 0, 5 ));
        String sql = "update adf_configured_property set current_value = 'false' where prop_name = 'allowAll' and ref = 'Organization' and group_id in (select group_id from adf_group where ref in ('Roles.Root.Program Administrator', 'Roles.Root.Program Manager', 'Roles.Root.Project Manager', 'Roles.Root.Project Participant', 'Roles.Root.Request Manager'))";
        addTask(new SQLTask(sql, ""));
    }
}
