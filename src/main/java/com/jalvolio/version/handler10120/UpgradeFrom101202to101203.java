/*
 * Steps to Version(10,1,2,0,3) by synchronizing reporting seed data directly. doUpgrade is
 * overridden without calling super.doUpgrade, so no queued tasks run for this handler.
 */
package com.jalvolio.version.handler10120;

import com.jalvolio.app.gateway.seeddata.CognosReportingSeedData;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * This version handler is to upgrade from version 10.1.2.2 to 10.1.2.3.<br/> 
 *  
 *
 */
public class UpgradeFrom101202to101203 extends MultiTaskUpgradeHandler
{
    public UpgradeFrom101202to101203()
    {
        super(new Version(10, 1, 2, 0, 2),
              new Version(10, 1, 2, 0, 3));
    }
    
    /**
     * @see com.jalvolio.version.MultiTaskUpgradeHandler#doUpgrade()
     */
    @Override
    public void doUpgrade( ) throws UpgradeException
    {
        try
        {
            new CognosReportingSeedData().synchronize();
        }
        catch( RMException e )
        {
            // Wraps the seed-data failure in the UpgradeException that doUpgrade declares, so the
            // upgrade stops instead of continuing.
            throw new UpgradeException( e );
        }
    }

    
}
