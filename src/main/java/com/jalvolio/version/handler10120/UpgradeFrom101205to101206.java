/*
 * Steps to Version(10,1,2,0,6) with two SQL tasks queued in the constructor. It first repoints the
 * ESP application's home page from SimpleHomePage to RfxList.
 */
package com.jalvolio.version.handler10120;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * This version handler is to upgrade from version 10.1.2.5 to 10.1.2.6.<br/> 
 *  
 *
 */
public class UpgradeFrom101205to101206 extends MultiTaskUpgradeHandler
{
    public UpgradeFrom101205to101206()
    {
        super(new Version(10, 1, 2, 0, 5),
              new Version(10, 1, 2, 0, 6));
        
        addTask(new SQLTask("UPDATE suite_application SET homepage='RfxList' WHERE homepage='SimpleHomePage' AND name='ESP'",
        		"UPDATE suite_application SET homepage='RfxList' WHERE homepage='SimpleHomePage' AND name='ESP'"));
        
        // Then it removes the SimpleHomePage entry from the sourcing_homepage reference category;
        // each task's second argument repeats its SQL as the description.
        addTask(new SQLTask("DELETE FROM REFERENCE WHERE category='sourcing_homepage' AND subcategory='SimpleHomePage'",
        		"DELETE FROM REFERENCE WHERE category='sourcing_homepage' AND subcategory='SimpleHomePage';"));
    }
}
