/*
 * Extends the base country with a numerical code and a lookup that resolves a free-text cell value
 * to a single country. After each insert or update, the country code is pushed to the VSM country
 * sync service once the system has finished initializing. A sync failure is rethrown as
 * RMException, so it surfaces as a failure of the insert or update itself.
 */
package com.jalvolio.model.mdm;

import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.system.SystemInitializer;

public class Country extends com.jalvolio.model.Country {

    /**
     * Protected default constructor.
     */
    protected Country() {
        // Nothing to do here
    }

    /**
     * Synchronizes this country with the VSM data sync service once the system is initialized.
     */
    private void onInsertAndUpdate() throws RMException {
        // Before initialization completes, inserts and updates are not synced at all.
        if (SystemInitializer.isInitialized()) {
            // VSM Changes
            try {
                // The sync is keyed only by the country code, so the code must already be set when
                // the hook runs.
                VSMDataSyncHelper
                    .getInstance()
                    .getCountrySyncService()
                    .sync(getCountryCode());
            } catch (SynchronizationException sync) {
                sync.printStackTrace();
                // Wrapping the error lets it leave onInsert and onUpdate, whose signatures only
                // allow RMException.
                throw new RMException(sync);
            }
            // VSM Changes end
        }
    }

    @Override
    protected void onInsert() throws RMException {
        // The base hook runs first, so if it throws, no sync is attempted.
        super.onInsert();
        onInsertAndUpdate();
    }

    @Override
    protected void onUpdate() throws RMException {
        super.onUpdate();
        onInsertAndUpdate();
    }

    /**
     * Adds support for the numerical code attribute.
     */
    public static final Attribute NUMERICAL_CODE =
        DEFINITION.getAttribute("numericalCode");

    public String getNumericalCode() {
        return (String) getValue(NUMERICAL_CODE, false);
    }

    public void setNumericalCode(final String value) {
        setValue(NUMERICAL_CODE, value, false);
    }

    /**
     * Chooses the matching field by the trimmed length of the input, falls back to a partial name
     * match for longer text, and requires exactly one result.
     */
    public static Country getCountry(final String countryCellValue) throws RMException {
        Country country = null;

        // Null or blank input returns null without running a query.
        if (countryCellValue != null && countryCellValue.trim().length() > 0) {
            ObjectQuery query = Country.select();

            int countryLength = countryCellValue.trim().length();
            // For example, "de" matches the two-letter country code, "deu" matches the ISO3 code,
            // and "Germany" must equal a name, all ignoring case.
            if (countryLength == 2) {
                query = query.where(Country.COUNTRY_CODE.isEqualToIgnoreCase(countryCellValue.trim()));
            } else if (countryLength == 3) {
                query = query.where(Country.ISO3_CODE.isEqualToIgnoreCase(countryCellValue.trim()));
            } else {
                query = query.where(Country.NAME.isEqualToIgnoreCase(countryCellValue.trim()));
            }
            ObjectList<Country> countries = query.execute();

            // Only inputs longer than three characters get the partial-name fallback, so "Germ"
            // can still find Germany, while an unknown two-letter code fails at once.
            if (countryLength > 3 && (countries == null || countries.size() == 0)) {
                query = Country.select().where(Country.NAME.containsIgnoreCase(countryCellValue.trim()));
                countries = (ObjectList<Country>)query.execute();
            }

            // No match gives an invalid-value error, and several matches, which are likely from
            // the partial search, give an ambiguity error.
            if (countries == null || countries.isEmpty()) {
                throw new RMException(Message.INVALID_OBJECT_VALUE.args(Message.COUNTRY,countryCellValue));
            } else if (countries.size() > 1) {
                throw new RMException(MessageVSM.AMBIGUOUS_COUNTRY.args(countryCellValue));
            } else {
                country = countries.get(0);
            }
        }
        return country;
    }
}
