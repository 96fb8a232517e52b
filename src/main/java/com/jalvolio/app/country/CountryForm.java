package com.jalvolio.app.country;

import com.jalvolio.model.Country;
import com.jalvolio.ui.form.BaseForm;

/**
 * Edits a country: name and codes, its region (shown, not changed here), dialling and area code
 * settings, the label of its states, its currency; its states on a tab.
 */
public class CountryForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    public CountryForm() {
        super(Country.DEFINITION);
        addControl(Country.NAME);
        addControl(Country.COUNTRY_CODE);
        addControl(Country.ISO3_CODE);
        addControl(Country.REGION).setEditable(false);
        addControl(Country.MOBILE_COUNTRY_CODES);
        addControl(Country.SID_CODES);
        addControl(Country.DIAL_EXIT_CODE);
        addControl(Country.DIAL_CODE);
        addControl(Country.STATE_LABEL);
        addControl(Country.AREA_CODE_LABEL);
        addControl(Country.AREA_CODE_LENGTH);
        addControl(Country.IS_AREA_CODE_REQUIRED);
        addControl(Country.CURRENCY);
        addRelatedTab(Country.STATES);
    }
}
