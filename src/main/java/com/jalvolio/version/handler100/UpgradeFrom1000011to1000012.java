/*
 * Upgrade step from 10.0.0.0.11 to 10.0.0.0.12 that sets primary_source to 'Y' on suppliers that
 * have a vsm_id, have no primary_source yet and belong to any data source other than the one named
 * Master.
 */
package com.jalvolio.version.handler100;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom1000011to1000012 extends  MultiTaskUpgradeHandler{

    public UpgradeFrom1000011to1000012() {
        super(new Version(10, 0, 0, 0, 11), new Version(10, 0, 0, 0, 12));
        String sql = "update supplier set primary_source = 'Y' "+
                     "where vsm_id is not null and primary_source is null "+
                     "and data_source_id not in (select data_source_id from data_source where name = 'Master' )";
        addTask(new SQLTask(sql, "Set primary source to Y "));
    }
}
