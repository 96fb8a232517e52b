/*
 * Upgrades 10.0.2.1.1 to 10.0.2.1.2 by queuing, in the constructor, a single schema
 * synchronization task with both flags set to true.
 */
package com.jalvolio.version.handler100201;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom100211to100212 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100211to100212() {
        super(new Version(10, 0, 2, 1, 1),
              new Version(10, 0, 2, 1, 2));
        addTask(new SynchronizeSchemaTask(true, true));
    }

}
