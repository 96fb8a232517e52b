/*
 * Cuts the contract management landing page choices down to subcategory '0'. It deletes the
 * reference rows for subcategories 1 to 3. It then points any ECM suite application set to one of
 * those pages back to '0'.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom1010013to1010014 extends MultiTaskUpgradeHandler {

    public UpgradeFrom1010013to1010014() {
        super(new Version(10, 1, 0, 0, 13), new Version(10, 1, 0, 0, 14));
        
        String sql1 = "DELETE FROM REFERENCE "
                + "WHERE CATEGORY = 'contract_management_landing_page' "
                + "AND SUBCATEGORY in ('1','2','3')";
        addTask(new SQLTask(sql1, "Delete obsolete references to contract management landing pages other than 'My Tasks'"));
        
        // Resets LANDING_PAGE to '0', so no ECM row keeps a value whose reference row the previous
        // task deleted.
        String sql2 = "UPDATE SUITE_APPLICATION "
            + "SET LANDING_PAGE = '0' "
            + "WHERE NAME = 'ECM' AND LANDING_PAGE in ('1','2','3')";
        addTask(new SQLTask(sql2, "Update any pre-existing user suite application records pointing to an ECM landing page other than 'My Tasks'"));
    }
}
