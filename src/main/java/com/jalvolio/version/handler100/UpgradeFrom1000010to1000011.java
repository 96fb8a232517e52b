/*
 * Upgrade step from 10.0.0.0.10 to 10.0.0.0.11 whose single SQL task sets max_threshold_action to
 * 1 on CREATE_MASTER_SUPPLIER_WITH_THRESHOLD data source rules.
 */
package com.jalvolio.version.handler100;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom1000010to1000011 extends MultiTaskUpgradeHandler {

    public UpgradeFrom1000010to1000011(){
        super(new Version(10,0,0,0,10), new Version(10,0,0,0,11));
        // The null check limits the update to rules with no action yet, so rules that already have
        // a value keep it.
        String sql = "UPDATE data_source_rule " +
                "SET max_threshold_action = 1 "+
                " WHERE type = 'CREATE_MASTER_SUPPLIER_WITH_THRESHOLD' and max_threshold_action is null";
        addTask(new SQLTask(sql, "Set max threshold action as MarkAsDuplicate for existing " +
                "data source rules with threshold"));
    }
}
