/*
 * Drives the clients table as the administrator: the table's insert action opens a form, its
 * fields are filled and confirmed, and a fresh persistence session then reads the stored client
 * back by provider and client id and deletes it. The provider is registered once for the class
 * over the connection pool's data source before any test runs. The UI is closed after each test,
 * so each test opens its own admin session.
 */
package com.jalvolio.app.mdm.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ws.security.oauth20.api.OAuth20ProviderFactory;
import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.model.mdm.OAuth20ClientConfig;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

import java.util.List;

import nextapp.echo2.app.WindowPane;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * System → Client application access as the administrator: a client added on the clients
 * table's form is stored, read back with its provider and client id, and deleted again from the
 * provider's client store and the table.
 */
public class OAuthClientsTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
        // The name registered here is the one entered as the component id and used in the lookup
        // below; registration runs after GatewayUi.start().
        OAuth20ProviderFactory.registerProvider("Provider", ConnectionPoolFactory.getInstance().getConnectionPool().getDataSource());
    }

    @After
    public void close() {
        // Runs after each test, so a session opened in one test does not carry into the next.
        GatewayUi.close();
    }

    @Test
    public void administratorAddsAClientAndDeletesIt() throws Exception {
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        BaseTable clients = OAuth20ClientConfig.DEFINITION.createDefaultTable();
        WindowPane window = new WindowPane();
        window.add(clients);
        // The table is placed in a window on the application's content before its insert action is
        // fired.
        app.getDefaultWindow().getContent().add(window);
        // Fires the insert action with a null event, as a click on New would.
        clients.getInsertDataAction().actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        // The form the insert just opened is the last one in the table's open-forms list.
        BaseForm form = clients.getOpenForms().get(clients.getOpenForms().size() - 1);
        GatewayUi.enter(form, OAuth20ClientConfig.COMPONENT_ID, "Provider");
        GatewayUi.enter(form, OAuth20ClientConfig.CLIENT_ID, "app");
        GatewayUi.enter(form, OAuth20ClientConfig.CLIENT_SECRET, "secret");
        GatewayUi.enter(form, OAuth20ClientConfig.DISPLAY_NAME, "Partner App");
        GatewayUi.enter(form, OAuth20ClientConfig.REDIRECT_URI, "http://localhost/app/callback");
        GatewayUi.pressOk(form);

        // A new persistence instance replaces the one the form used, so the lookup reads the
        // stored row rather than the object the UI session already holds.
        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());
        OAuth20ClientConfig stored = OAuth20ClientConfig.findByKey("Provider", "app");
        assertEquals("Provider", stored.getComponentId());
        assertEquals("app", stored.getClientId());
        // Deleting and then querying by client id checks that no row with that id is left.
        stored.delete();
        List<OAuth20ClientConfig> left = OAuth20ClientConfig.select().where(OAuth20ClientConfig.CLIENT_ID.isEqualTo("app")).execute();
        assertTrue(left.isEmpty());
    }
}
