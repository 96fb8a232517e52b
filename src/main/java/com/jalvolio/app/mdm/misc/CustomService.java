package com.jalvolio.app.mdm.misc;

import nextapp.echo2.webcontainer.NewInstanceService;
import nextapp.echo2.webcontainer.WindowHtmlService;
import nextapp.echo2.webrender.ServiceRegistry;
import nextapp.echo2.webrender.WebRenderServlet;

public class CustomService {
    /** Do-nothing constructor to ensure noninstantiability. */
    private CustomService() {}

    /**
     *  Unregisters the existing 'empty page' and 'new instance'
     *  services.
     */
    public static void uninstall() {
        // install() adds services under the ids the built-in ones use, so call this first to take
        // the built-ins out of the registry.
        ServiceRegistry l_reg = WebRenderServlet.getServiceRegistry();
        l_reg.remove(WindowHtmlService.INSTANCE);
        l_reg.remove(NewInstanceService.INSTANCE);
    }

    /**
     * Install the custom 'new instance' and 'empty page'
     * services.
     */
    public static void install() {
        // Expects uninstall() to have run, so that only these services are registered under the
        // window HTML and new-instance ids.
        ServiceRegistry l_reg = WebRenderServlet.getServiceRegistry();
        l_reg.add(new CustomWindowHtmlService());
        l_reg.add(new CustomNewInstanceService());
    }

}
