/*
 * Handles the new-instance request by creating the container instance for the connection and then
 * writing the first page with the custom window HTML service, so a new session gets the customised
 * page at once.
 */
package com.jalvolio.app.mdm.misc;

import java.io.IOException;

import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.Service;

/**
 * A <code>Service</code> which creates a new client/server synchronization instance.
 */
public class CustomNewInstanceService
implements Service {

    /**
     * Constructor.
     */
    public CustomNewInstanceService() {
        // do nothing
    }

    /**
     * @see nextapp.echo2.webrender.Service#getId()
     */
    public String getId() {
        return "Echo.NewInstance";
    }

    /**
     * @see nextapp.echo2.webrender.Service#getVersion()
     */
    public int getVersion() {
        return -1;
    }

    /**
     * @see nextapp.echo2.webrender.Service#service(nextapp.echo2.webrender.Connection)
     */
    public void service(Connection conn)
    throws IOException {
        // This must come first, because the window service reads the instance back from
        // conn.getUserInstance() and casts it.
        ContainerInstance.newInstance(conn);
        CustomWindowHtmlService windowHtmlService = new CustomWindowHtmlService();
        windowHtmlService.service(conn);
    }
}
