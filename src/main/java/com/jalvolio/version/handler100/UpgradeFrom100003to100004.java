/*
 * Upgrade step from 10.0.0.0.3 to 10.0.0.0.4 whose only task is a SynchronizeSchemaTask built with
 * both of its flags set to true.
 */
package com.jalvolio.version.handler100;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom100003to100004 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100003to100004() {
        super(new Version( 10, 0, 0, 0, 3 ), new Version( 10, 0, 0, 0, 4 ));

        addTask(new SynchronizeSchemaTask(true, true));
        
    }
}
