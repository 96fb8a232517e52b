package com.jalvolio.app.security.role.services;

import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.ui.module.service.WebServiceSubModule;

/**
 * This role is granted to group(s) of users that should have access to the
 * Web Services.
 * 
 *
 */
public class WebServicesAccessRole extends com.jalvolio.app.security.role.WebServicesAccessRole
{
    /**
     * Constructor.
     */
    public WebServicesAccessRole()
    {
        // initGroup marks the role as base and sets the EXTERNAL custom value to "N".
        initGroup( "N" );
        
        
        AdministrationModule module = new AdministrationModule();
        grantModule( module, false );
        
        // The sub-module is built on the same AdministrationModule instance granted above, so both
        // grants refer to one module object.
        WebServiceSubModule subModule = new WebServiceSubModule( module );
        grantSubModule( subModule );
    }
    
    private void initGroup( String external )
    {
        setBase( true );
        setCustomValue( "EXTERNAL", external );
    }
}
