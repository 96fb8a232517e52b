/*
 * Contract for a supplier discovery service: a display name and icon, a search form and results
 * table for the UI, and enrichment of one supplier. Extends Serializable, so implementations must
 * be able to be serialized.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

import java.io.Serializable;

public interface DiscoveryServiceProvider extends Serializable {

    //
    // Properties 
    //
    
    
    public String getName();
    
    public String getIconName();
    

    //
    // Search
    //
    
    
    public DiscoverySearchForm createSearchForm();
    
    public BaseTable createSearchResultsTable();
    

    //
    // Enrichment
    //
    
    
    public boolean isEnabled();
    
    public BaseForm createForm(Persistent supplier);
    
    /**
     * Passed along when the data source for search results is created.
     */
    public Attribute[] getTrustedAttributes();

    public void enrich(Supplier supplier) throws DiscoveryException;
    
}
