/*
 * Upgrade step from 10.0.0.0.14 to 10.0.0.0.15 with two SQL tasks that fill missing uuid and
 * username values in application_user.
 */
package com.jalvolio.version.handler100;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom1000014to1000015 extends  MultiTaskUpgradeHandler{

    public UpgradeFrom1000014to1000015() {
        super(new Version(10, 0, 0, 0, 14), new Version(10, 0, 0, 0, 15));
        // The uuid is au_id concatenated with display_name: au_id 42 and display_name Ann give
        // 42Ann.
        String sql = "update application_user set uuid = au_id || display_name where uuid is null";
        addTask(new SQLTask(sql, "Set unique value to uuid"));

        // Copies the uuid filled by the first statement into username, for contact types only, so
        // it is registered second.
        String sql1 = "update application_user set username = uuid where username is null and type in ('Contact', 'Internal_Contact', 'External_Contact')";
        addTask(new SQLTask(sql1, "Set unique value to username"));
    }
}
