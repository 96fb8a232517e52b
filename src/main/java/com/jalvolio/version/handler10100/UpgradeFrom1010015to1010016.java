/*
 * Moves the schema from 10.1.0.0.15 to 10.1.0.0.16 by queuing one task that creates
 * CATEGORY_UCODE_INDEX on HIERARCHY over the expression UPPER(CODE).
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.version.CreateFunctionBasedIndexTask;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom1010015to1010016 extends MultiTaskUpgradeHandler
{

    public UpgradeFrom1010015to1010016()
    {
        super(new Version(10, 1, 0, 0, 15), new Version(10, 1, 0, 0, 16));
        addTask(new CreateFunctionBasedIndexTask("CATEGORY_UCODE_INDEX", "HIERARCHY", true, new String[] {
            "UPPER(CODE)"
        }));
    }
}
