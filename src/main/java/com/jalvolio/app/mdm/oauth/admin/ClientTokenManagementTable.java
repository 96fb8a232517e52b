/*
 * Lists the users who hold OAuth tokens, one row per user name, for a whole provider or for one
 * client of it. Construction resolves the provider by name, sets up a token store from its
 * configuration and runs a base query. Each search is narrowed to the provider's component id, and
 * also to the client id when a client was given, then cut to the first row of each user name.
 * Deleting selected rows removes each selected user's tokens from the store, only that client's
 * tokens when a client is set, and then drops the rows from the table.
 */
package com.jalvolio.app.mdm.oauth.admin;

import com.ibm.oauth.core.api.config.OAuthComponentConfiguration;
import com.ibm.oauth.core.api.oauth20.token.OAuth20Token;
import com.ibm.ws.security.oauth20.api.OAuth20Provider;
import com.ibm.ws.security.oauth20.api.OAuth20ProviderFactory;
import com.ibm.ws.security.oauth20.plugins.db.CachedDBTokenStore;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.OAuth20CacheEntry;
import com.jalvolio.model.mdm.OAuth20ClientConfig;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.TableRowInterval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * OAuth 2.0 table of client tokens managed by the configured
 * Oauth20Provider. If created with a client, only tokens for
 * that client will be managed, otherwise tokens for the provider
 * will be managed.
 */
public class ClientTokenManagementTable
extends BaseTable {
    private static final long serialVersionUID = 1L;

    /**
     * TokenTable Constructor.
     *
     * @param providerName The name of the OAuth 2.0 provider
     */
    public ClientTokenManagementTable(String providerName) {
        super(OAuth20CacheEntry.DEFINITION);
        // A null client means that searches and deletes cover tokens of every client of the
        // provider.
        client = null;
        postConstruct(providerName);
    }
    /**
     * TokenTable Constructor.
     *
     * @param client The OAuth 2.0 client to manage
     */
    public ClientTokenManagementTable(
        OAuth20ClientConfig client) {
        super(OAuth20CacheEntry.DEFINITION);
        this.client = client;

        // The client's component id serves as the provider name, and the client field is set
        // before this call because the search at its end reads it.
        postConstruct(client.getComponentId());
        // Only the per-client table hides the query controls.
        super.setQueriesVisible(false);
    }

    /**
     * Setup shared by both constructors: provider lookup, token store, actions, the single
     * user-name column and the first search.
     */
    private final void postConstruct(String providerName) {
        this.providerName = providerName;

        provider =
            OAuth20ProviderFactory.getOAuth20Provider(providerName);

        oauthconfig = provider.getConfiguration();

        tokenStore = new CachedDBTokenStore();
        // The store is created for each table and initialised with the provider's configuration
        // before any delete uses it.
        tokenStore.init(oauthconfig);

        getDeleteDataAction().setText(MessageVSM.CLIENT_APPLICATION_ACCESS_CLIENT_REVOKE);
        // Rows cannot be inserted, and the delete action is labelled as revoke.
        removeInsertAction();

        removeAllQueries();
        setAdvanceSearchLinkVisible(false);

        addColumn(OAuth20CacheEntry.USER_NAME);

        // The base query selects all cache entries, and search adds the provider and client
        // filters to it.
        ObjectQuery<OAuth20CacheEntry> query = OAuth20CacheEntry.select();
        query.setName(MessageVSM.CLIENT_APPLICATION_ACCESS_ALL_USERS);
        query.setBase(true);

        search(query, true);

    }

    @Override
    public <E extends Persistent> void search(ObjectQuery<E> query) {
        // Searches made without a refresh flag get the same filtering, with forceRefresh false.
        search(query, false);
    }

    @Override
    public <E extends Persistent> void search(ObjectQuery<E> query, boolean forceRefresh) {
        // The filters are applied again on every call; for provider p and client c the query
        // becomes component id = p and client id = c, ordered by user name.
        query = query.where(OAuth20CacheEntry.COMPONENT_ID.isEqualTo(providerName));
        if (client != null) {
            query = query.and(OAuth20CacheEntry.CLIENT_ID.isEqualTo(client.getClientId()));
        }
        query = query.orderBy(OAuth20CacheEntry.USER_NAME);

        query.setDistinct(true);

        super.search(query, forceRefresh);

        // The query's objects are the entries, one per token (distinct keeps distinct entries):
        // the first row of each user name is kept.
        List<TableRow> rows = new ArrayList<TableRow>();
        Set<Object> userNames = new HashSet<Object>();
        for (int i = 0; i < getRowCount(); i++) {
            // Column 0 is the user name, the only column added, so rows alice, alice, bob become
            // alice, bob.
            if (userNames.add(getRow(i).getValue(0))) {
                rows.add(getRow(i));
            }
        }
        setRows(rows);
    }

    @Override
    public void doDelete() {
        // The intervals are read before any tokens are removed, so the same rows can be taken out
        // of the table afterwards.
        List<TableRowInterval> intervals = getSelectionIntervals();
        List<Persistent> toDelete = getSelectedObjects(true);
        for (Persistent p : toDelete) {
            OAuth20CacheEntry entry = (OAuth20CacheEntry) p;
            // Each selected entry carries only a user name, so all of that user's tokens are
            // fetched; when a client is set, tokens of other clients are skipped.
            Collection<OAuth20Token> tokens = tokenStore.getAllUserTokens(entry.getUserName());
            if (tokens != null) {
                for (OAuth20Token token : tokens) {
                    if (client != null && !token.getClientId().equals(client.getClientId())) {
                        continue;
                    }
                    tokenStore.remove(token.getId());
                }
            }
        }
        // The rows are removed from the table directly, without a new search.
        removeRows(intervals);
    }

    @Override
    public List<Persistent> getSelectedObjects(boolean allPages) {
        // Builds entries that hold only the user names of the selected rows instead of loading
        // stored objects; allPages is not read, and only rows from the lowest to the highest
        // selected index are checked.
        int minSelectedRow = getMinSelectedIndex();
        int maxSelectedRow = getMaxSelectedIndex();
        Set<Persistent> selected = new HashSet<Persistent>();
        if (minSelectedRow >= 0) {
            for (int i = minSelectedRow; i <= maxSelectedRow; ++i) {
                if (isSelected(i)) {
                    TableRow row = getRow(i);
                    String userName = (String) row.getValue(0);
                    OAuth20CacheEntry entry =
                        new OAuth20CacheEntry() {};

                    entry.setUserName(userName);
                    selected.add(entry);
                }
            }
        }
        // The list follows the hash set's iteration order, so its order is not tied to row order.
        return Arrays.asList(selected.toArray(new Persistent[0]));
    }

    private final OAuth20ClientConfig client;
    private OAuth20Provider provider;
    private String providerName;
    private OAuthComponentConfiguration oauthconfig;
    private CachedDBTokenStore tokenStore;
}
