/*
 * Steps from Version(10,1,2,0,0) to (10,1,2,0,1). Its only work is the single schema
 * synchronization task, with both flags true, that the constructor queues.
 */
package com.jalvolio.version.handler10120;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

/**
 * This version handler is to upgrade from version 10.1.2.0 to 10.1.2.1.<br/> 
 *  
 *
 */
public class UpgradeFrom101200to101201 extends MultiTaskUpgradeHandler
{
    public UpgradeFrom101200to101201()
    {
        super(new Version(10, 1, 2, 0, 0),
              new Version(10, 1, 2, 0, 1));
        
        addTask( new SynchronizeSchemaTask( true, true ) );
    }
}
