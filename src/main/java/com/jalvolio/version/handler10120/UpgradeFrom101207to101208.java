/*
 * Steps from Version(10,1,2,0,7) to (10,1,2,0,8). Its only work is the single schema
 * synchronization task, with both flags true, that the constructor queues.
 */
package com.jalvolio.version.handler10120;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

/**
 * This version handler is to upgrade from version 10.1.2.7 to 10.1.2.8.<br/> 
 *  
 *
 */
public class UpgradeFrom101207to101208 extends MultiTaskUpgradeHandler
{
    public UpgradeFrom101207to101208()
    {
        super(new Version(10, 1, 2, 0, 7),
              new Version(10, 1, 2, 0, 8));
        
        addTask( new SynchronizeSchemaTask( true, true ) );
    }
}
