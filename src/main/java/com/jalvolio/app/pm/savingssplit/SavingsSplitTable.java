/*
 * Builds the list table for savings splits from the SavingsSplit definition, with type,
 * percentage, user, business unit and region columns in the same order as the form.
 */
package com.jalvolio.app.pm.savingssplit;

import com.jalvolio.model.pm.SavingsSplit;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table implementation for SavingsSplit objects.
 */
public class SavingsSplitTable extends BaseTable {
    
    public SavingsSplitTable() {
        super(SavingsSplit.DEFINITION);
        addColumn(SavingsSplit.TYPE);
        addColumn(SavingsSplit.PCT);
        addColumn(SavingsSplit.USER);
        addColumn(SavingsSplit.BUSINESS_UNIT);
        addColumn(SavingsSplit.REGION);
    }
}
