/*
 * Upgrades 10.0.4.0.3 to 10.0.4.0.4 by overriding doUpgrade to synchronize the Cognos reporting
 * seed data directly, without calling the base doUpgrade.
 */
package com.jalvolio.version.handler10040;

import com.jalvolio.app.gateway.seeddata.CognosReportingSeedData;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom100403to100404 extends MultiTaskUpgradeHandler {
    public UpgradeFrom100403to100404() {
        super(new Version(10, 0, 4, 0, 3), new Version(10, 0, 4, 0, 4));
    }
    
    @Override
    public void doUpgrade() throws UpgradeException {
        try {
            new CognosReportingSeedData().synchronize();
        } catch (RMException e) {
            // Wraps the RMException so that a seed-data failure reaches the caller as an
            // UpgradeException.
            throw new UpgradeException(e);
        }
    }
}
