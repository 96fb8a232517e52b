/*
 * Upgrade step from 10.0.0.0.6 to 10.0.0.0.7 that registers a CreateTableTask for SOURCING_EVENT,
 * the table whose columns the previous step dropped.
 */
package com.jalvolio.version.handler100;

import com.jalvolio.version.CreateTableTask;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom100006to100007 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100006to100007() {
        super(new Version(10, 0, 0, 0, 6), new Version(10, 0, 0, 0, 7));
        addTask(new CreateTableTask("SOURCING_EVENT", true, true));
    }
}
