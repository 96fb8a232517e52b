/*
 * Country table that hides the SID codes column and drops insert and delete when shown on a region
 * form's tab.
 */
package com.jalvolio.app.mdm.country;

import com.jalvolio.app.mdm.region.RegionForm;
import com.jalvolio.model.Country;
import com.jalvolio.ui.form.RelatedTableTab;

@SuppressWarnings("serial")
public class CountryTable extends com.jalvolio.app.country.CountryTable {
    
    public CountryTable() {
        getColumn(Country.SID_CODES).setAllowed(false);
    }
    
    @Override
    public void setRelatedTableTab(RelatedTableTab tab) {
        // On a region form's related tab, countries can be listed but not inserted or deleted.
        if ( tab.getForm() instanceof RegionForm) {
            removeInsertAction();
            removeDeleteAction();
        }
        super.setRelatedTableTab(tab);
    }
}
