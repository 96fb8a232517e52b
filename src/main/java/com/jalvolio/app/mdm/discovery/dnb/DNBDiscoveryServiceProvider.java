/*
 * Exposes the DNB discovery provider, keyed "dnb", with its search form, results table and
 * enrichment of a single supplier. Whether it is enabled comes from gateway properties, and the
 * DUNS number is its only trusted attribute. The search form and enrichment both use the
 * provider's data source, which is looked up or created on each call. The first such call in the
 * JVM registers a supplier data source object on it when none is subscribed yet.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.discovery.AbstractDiscoveryServiceProvider;
import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.DiscoverySearchForm;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.table.BaseTable;

import java.text.ParseException;

public class DNBDiscoveryServiceProvider extends AbstractDiscoveryServiceProvider {
    /**
     * Shared instance, although the public constructor still allows other instances to be created.
     */
    private static final DNBDiscoveryServiceProvider s_instance = new DNBDiscoveryServiceProvider();
    /**
     * Static, so the check for the data source object runs at most once per loaded class, across
     * all instances.
     */
    private static boolean s_initializedDataSourceObject = false;
    public DNBDiscoveryServiceProvider() { super("D&B", "dnb"); }
    public static DNBDiscoveryServiceProvider getInstance() { return s_instance; }

    @Override public DiscoverySearchForm createSearchForm() { return new DNBSearchForm(getDataSource()); }

    /**
     * Looks up or creates the data source on every call. The object registration is checked again
     * under the class lock, so concurrent first calls register it only once.
     */
    private DataSource getDataSource() {
        DataSource ds = DataSource.getOrCreateDataSource("D&B", Supplier.DEFINITION, getTrustedAttributes());
        // Register the supplier data source object once, if it is not subscribed yet
        if (!s_initializedDataSourceObject) {
            synchronized (DNBDiscoveryServiceProvider.class) {
                if (!s_initializedDataSourceObject) {
                    if (ds.getSubscriptionOption(Supplier.DEFINITION) == -1) {
                        DataSource.createDataSourceObject(ds.getId(), Supplier.class, 3, null, "dunsNumber");
                        try {
                            // Re-fetched so the returned data source includes the object just
                            // created; a persistence failure is rethrown unchecked.
                            ds = (DataSource) ds.refetch();
                        } catch (PersistenceException e) {
                            throw new RMRuntimeException(e);
                        }
                    }
                    // Set even when no object had to be created, so later calls skip the check
                    // entirely.
                    s_initializedDataSourceObject = true;
                }
            }
        }
        return ds;
    }

    @Override public BaseTable createSearchResultsTable() { return new DNBSearchResultsTable(); }

    @Override public boolean isEnabled() { return GatewayProperties.isDiscoveryEnabledForDNB(); }

    @Override public Attribute[] getTrustedAttributes() {
        return new Attribute[] { Supplier.DUNS_NUMBER };
    }

    /**
     * All four settings must be present before any request is made, and a missing one fails with
     * the not-configured message. Persistence and parse failures from the enrichment step are
     * rethrown as DiscoveryException.
     */
    @Override public void enrich(Supplier supplier) throws DiscoveryException {
        String key = GatewayProperties.getDNBDiscoveryKey();
        String username = GatewayProperties.getDNBDiscoveryUsername();
        String password = GatewayProperties.getDNBDiscoveryPassword();
        String url = GatewayProperties.getDNBDiscoveryURL();
        if (key == null || username == null || password == null || url == null) {
            throw new DiscoveryException(MessageVSM.DNB_NOT_CONFIGURED);
        }
        try {
            DNBEnrichment.enrich(url, key, username, password, supplier, getDataSource());
        } catch (PersistenceException e) {
            throw new DiscoveryException(e);
        } catch (ParseException e) {
            throw new DiscoveryException(e);
        }
    }

}
