/*
 * Moves from 10.1.0.0.3 to 10.1.0.0.4 with two queued UPDATEs on STATE, each keyed by COUNTRY_CODE
 * and SHORT_NAME, with the SQL text doubling as the description.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom101003to101004 extends MultiTaskUpgradeHandler
{
    /**
     * Corrects the names of two Armenian states.
     */
    public UpgradeFrom101003to101004()
    {
        super(new Version(10, 1, 0, 0, 3), new Version(10, 1, 0, 0, 4));

        String languageSQL = "UPDATE STATE SET NAME = 'Lori' WHERE COUNTRY_CODE = 'AM' AND SHORT_NAME = 'LO'";

        addTask(new SQLTask(languageSQL, languageSQL));

        // Reassigning the variable leaves the first task's SQL unchanged, since that task already
        // received its own string.
        languageSQL = "UPDATE STATE SET NAME = 'Aragatsotn' " + "WHERE COUNTRY_CODE = 'AM' AND SHORT_NAME = 'AG'";

        addTask(new SQLTask(languageSQL, languageSQL));
    }
}
