package com.jalvolio.app;

import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.ui.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Window;

/**
 * A gateway application without a browser: for REST and SOAP calls, jobs and batch work run on
 * the server. It has an empty window and the gateway's modules (for access checks).
 */
public class HeadlessGatewayApplication extends GatewayApplication {

    private static final long serialVersionUID = 1L;

    public HeadlessGatewayApplication() {
        super();
    }

    /** No sign-in from a request: the caller signs a user in. */
    public Window init() {
        _win = createApplicationWindow();
        return _win;
    }

    public List<Module> getAllModules() {
        List<Module> modules = new ArrayList<Module>();
        modules.add(new GatewayAdministrationModule());
        modules.add(new VirtualSupplierMasterModule());
        if (getSecurityManager() != null) {
            Collection<?> customModules = getSecurityManager().createInstances(null, null, "module");
            for (Object module : customModules) {
                modules.add((Module) module);
            }
        }
        return modules;
    }
}
