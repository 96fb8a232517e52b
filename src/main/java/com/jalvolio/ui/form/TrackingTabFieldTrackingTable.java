/*
 * Builds the table for a change-log tab, shown in form view. The constructor adds no columns: the
 * caller calls addColumns and then runs its own search.
 */
package com.jalvolio.ui.form;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;

/**
 * The table of a change-log tab.
 */
public class TrackingTabFieldTrackingTable extends BaseTable
{
    private static final long serialVersionUID = 1L;

    public TrackingTabFieldTrackingTable(BusinessObjectDefinition<? extends Persistent> definition)
    {
        super(definition);
        setTableMode(TableMode.FORM_VIEW);
    }

    /** Adds the change-log columns. */
    public void addColumns()
    {
        // Columns appear left to right in the order of these calls, so the date comes first and
        // the description last.
        addColumn(FieldTracking.DATE);
        addColumn(FieldTracking.USER);
        addColumn(FieldTracking.FIELD);
        addColumn(FieldTracking.OLD_VALUE);
        addColumn(FieldTracking.NEW_VALUE);
        addColumn(FieldTracking.DESCRIPTION);
    }
}
