/*
 * Starts a PartnerSyncServer whose JMX port is a free local port, passes that port and a backend
 * URL to the program through system properties, starts the gateway UI, and then builds a web
 * application context whose parent is the program's application context. The single test opens the
 * data-sync monitor as admin, takes the contracts node's first child table and checks the entity
 * ids of its rows in row order. The server runs for the whole class, while the UI is closed after
 * each test.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.mdm.datasyncserver.monitor.table.DsfTable;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.model.mdm.DataSyncRecord;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.ContextProvider;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.support.GenericWebApplicationContext;

import standin.PartnerSyncServer;
import standin.StandInServers;

/**
 * Administration → Data sync → contracts → Active lists the records of the contract application's
 * data-sync server, read over JMX on the host of its sync address at the application server's RMI
 * port (BOOTSTRAP_ADDRESS of the port list), not at the sync address's HTTP port.
 */
public class PartnerDataSyncMonitorTest {

    private static PartnerSyncServer s_partner;

    /**
     * Binds to port 0 so the operating system picks an unused port, then closes the socket through
     * try-with-resources and returns only the number, which leaves the port open for the caller to
     * bind.
     */
    private static int freePort() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        int jmxPort = freePort();
        s_partner = new PartnerSyncServer(jmxPort);
        s_partner.start();
        // Set after the server has started on the same jmxPort, so the property names the port the
        // server is listening on.
        System.setProperty("standin.jmx.port", String.valueOf(jmxPort));
        StandInServers.writeServerIndex();
        System.setProperty("suite.apps", "ECM");
        // The backend URL uses a second port from freePort, and this class starts no server on it.
        System.setProperty("com.ibm.ecm.backend.url", "http://localhost:" + freePort() + "/solmevex");
        GatewayUi.start();
        // the monitor's nodes find the data-sync client beans in the web application's context
        GenericWebApplicationContext web = new GenericWebApplicationContext();
        // The parent is set before initWebApplicationContext runs, so the beans of the program's
        // context are visible from the web context.
        web.setParent(ContextProvider.getApplicationContext());
        new ContextLoader(web).initWebApplicationContext(new MockServletContext());
    }

    @AfterClass
    public static void stop() {
        s_partner.stop();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    @Test
    public void contractsActiveNodeListsThePartnersRecords() {
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        GatewayAdministrationModule admin = GatewayUi.module(app.getAllowedModules(), GatewayAdministrationModule.class);
        DsfMonitorSubModule monitor = GatewayUi.openSubModule(admin, DsfMonitorSubModule.class);
        // Index 1 of the root's children is taken as the contracts node; if the order changes, the
        // cast on the next line throws ClassCastException.
        AbstractTreeNode contracts = monitor.getSubModuleRoot().getChildren().get(1);
        DsfTable active = (DsfTable) ((SubModuleTreeNode) ((ContractsDsfServerTreeNode) contracts).getChildren().get(0)).getContent();
        List<String> ids = new ArrayList<String>();
        for (int row = 0; row < active.getRowCount(); row++) {
            ids.add(((DataSyncRecord) active.getObject(row)).getENTITY_ID());
        }
        // Both the values and their order in the table are checked, because the list keeps row
        // order.
        assertEquals("[CT-2027-0001, CT-2027-0002, 1001]", ids.toString());
    }
}
