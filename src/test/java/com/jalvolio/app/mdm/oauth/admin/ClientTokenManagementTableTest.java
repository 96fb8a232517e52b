/*
 * Fills a provider's token store with four tokens held by two users across two clients, then opens
 * that provider's token table. The test checks that the table shows one row per user, with the
 * user holding three tokens in row 0 and the other in row 1. It then checks that deleting the
 * selected row removes every token of that user, on both clients, while the other user's token
 * stays. As in the clients test, the provider is registered once per class and the UI is closed
 * after each test.
 */
package com.jalvolio.app.mdm.oauth.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ws.security.oauth20.api.OAuth20ProviderFactory;
import com.ibm.ws.security.oauth20.plugins.db.CachedDBTokenStore;
import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.jdbc.ConnectionPoolFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Administration → System → client application access, a provider's token list: one row per user
 * however many tokens the user holds (the table's query is distinct); revoking a user's row
 * removes all of that user's tokens.
 */
public class ClientTokenManagementTableTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
        OAuth20ProviderFactory.registerProvider("Provider", ConnectionPoolFactory.getInstance().getConnectionPool().getDataSource());
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    @Test
    public void eachUserIsListedOnceAndRevokedWithAllTokens() {
        GatewayUi.openAsAdmin(new VSMApplication());
        CachedDBTokenStore store = new CachedDBTokenStore();
        // The store is initialised with the configuration of the provider registered in start(),
        // the same name the table is given below.
        store.init(OAuth20ProviderFactory.getOAuth20Provider("Provider").getConfiguration());
        // The first user gets three tokens, two on the client app and one on other; the second
        // user gets one.
        store.add("token-1", "app", "alice", 3600);
        store.add("token-2", "app", "alice", 3600);
        store.add("token-3", "other", "alice", 3600);
        store.add("token-4", "app", "bob", 3600);

        ClientTokenManagementTable tokens = new ClientTokenManagementTable("Provider");
        // Four tokens but two rows: the table lists users, not tokens.
        assertEquals(2, tokens.getRowCount());
        assertEquals("alice", tokens.getRow(0).getValue(0));
        assertEquals("bob", tokens.getRow(1).getValue(0));

        tokens.selectRow(0);
        // Deleting row 0 revokes the first user's tokens on both clients; the second user's single
        // token must still be there.
        tokens.doDelete();
        assertTrue(store.getAllUserTokens("alice").isEmpty());
        assertEquals(1, store.getAllUserTokens("bob").size());
    }
}
