package com.jalvolio.app.gateway;

import com.jalvolio.ui.app.ApplicationContentPane;
import com.jalvolio.ui.app.ApplicationHeader;
import com.jalvolio.ui.app.ApplicationTabbedPane;
import com.jalvolio.ui.module.Module;

import java.util.List;

/**
 * I create the top level container component for the overall static-content layout of the
 * display area for an application (the Gateway.)
 *
 */
public class GatewayApplicationContentPane extends ApplicationContentPane {

    /**
     * The superclass gets its header and tabbed pane through these two methods, so the gateway
     * variants replace the base ones.
     */
    @Override
    protected ApplicationHeader createApplicationHeader(List<Module> modules) {
        return new GatewayApplicationHeader(modules);
    }
    @Override
    protected ApplicationTabbedPane createApplicationTabbedPane(List<Module> modules) {
        return new GatewayApplicationTabbedPane(modules);
    }
    /**
     * @param modules the application modules
     */
    GatewayApplicationContentPane(List<Module> modules) {
        super(modules);
    }

}
