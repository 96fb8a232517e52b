/*
 * Exposes a discovery provider registered under the key "bvd" as one shared instance. It supplies
 * a supplier search form and a results table, always reports itself disabled, and names the BVD
 * number as its single trusted attribute. It builds on the base provider's supplier form and locks
 * that attribute against editing there. Enrichment is not offered: calling it throws at once.
 */
package com.jalvolio.app.mdm.discovery.bvd;

import com.jalvolio.app.mdm.discovery.AbstractDiscoveryServiceProvider;
import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.DiscoverySearchForm;
import com.jalvolio.app.mdm.discovery.DiscoveryServiceProvider;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

public class BVDDiscoveryServiceProvider extends AbstractDiscoveryServiceProvider {
    private static final DiscoveryServiceProvider s_instance = new BVDDiscoveryServiceProvider();
    private BVDDiscoveryServiceProvider() { super("Bureau van Dijk", "bvd"); }
    public static DiscoveryServiceProvider getInstance() { return s_instance; }

    @Override public DiscoverySearchForm createSearchForm() { return new BVDSearchForm(); }

    @Override public BaseTable createSearchResultsTable() { return new BVDSearchResultsTable(); }

    @Override public boolean isEnabled() { return false; }

    /**
     * Builds the base form first and then only turns off editing of the BVD number, so the rest of
     * the base form is left as the parent built it.
     */
    @Override public BaseForm createForm(Persistent supplier) {
        BaseForm form = super.createForm(supplier);
        form.setEditable(Supplier.BVD_NUMBER, false);
        return form;
    }

    @Override public Attribute[] getTrustedAttributes() {
        return new Attribute[] { Supplier.BVD_NUMBER };
    }

    @Override public void enrich(Supplier supplier) throws DiscoveryException {
        throw new UnsupportedOperationException();
    }
}
