/*
 * Extends the base country form: it adds a numerical code control, makes region editable and hides
 * the dialing, mobile, SID, state and area-code label, area-code and currency controls.
 */
package com.jalvolio.app.mdm.country;

import com.jalvolio.model.mdm.Country;

@SuppressWarnings("serial")
public class CountryForm extends com.jalvolio.app.country.CountryForm {
    
    public CountryForm() {
        addControl(Country.NUMERICAL_CODE);
        
        // getControl works here because the implicit base constructor has already added these
        // controls.
        getControl(com.jalvolio.model.Country.REGION).setEditable(true);
        
        getControl(com.jalvolio.model.Country.MOBILE_COUNTRY_CODES).setVisible(false);
        getControl(com.jalvolio.model.Country.SID_CODES).setVisible(false);
        getControl(com.jalvolio.model.Country.DIAL_EXIT_CODE).setVisible(false);
        getControl(com.jalvolio.model.Country.DIAL_CODE).setVisible(false);
        getControl(com.jalvolio.model.Country.STATE_LABEL).setVisible(false);
        getControl(com.jalvolio.model.Country.AREA_CODE_LABEL).setVisible(false);
        getControl(com.jalvolio.model.Country.AREA_CODE_LENGTH).setVisible(false);
        getControl(com.jalvolio.model.Country.IS_AREA_CODE_REQUIRED).setVisible(false);
        getControl(com.jalvolio.model.Country.CURRENCY).setVisible(false);
    }
}
