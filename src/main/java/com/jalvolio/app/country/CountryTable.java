/*
 * Builds a country table over the country definition, adding columns in the order shown, with the
 * name column first and given an extra true flag.
 */
package com.jalvolio.app.country;

import com.jalvolio.model.Country;
import com.jalvolio.ui.table.BaseTable;

/**
 * The countries: name, codes, region and SID codes.
 */
public class CountryTable extends BaseTable {

    private static final long serialVersionUID = 1L;

    public CountryTable() {
        super(Country.DEFINITION);
        addColumn(Country.NAME, true);
        addColumn(Country.COUNTRY_CODE);
        addColumn(Country.ISO3_CODE);
        addColumn(Country.REGION);
        addColumn(Country.SID_CODES);
    }
}
