package com.jalvolio.app.datasource;

import com.jalvolio.model.DataSource;
import com.jalvolio.ui.table.BaseTable;

/**
 * The data sources; {@link #addColumns()} chooses the columns.
 */
public class DataSourceTable extends BaseTable {

    private static final long serialVersionUID = 1L;

    public DataSourceTable() {
        super(DataSource.DEFINITION);
        addColumns();
    }

    /** Adds the columns: name and whether the source is internal. */
    protected void addColumns() {
        addColumn(DataSource.NAME, true);
        addColumn(DataSource.IS_INTERNAL);
    }
}
