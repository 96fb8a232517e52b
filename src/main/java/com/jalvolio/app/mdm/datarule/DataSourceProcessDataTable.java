/*
 * Lists data source process records by ID, business object, business object ID, data source and
 * status.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.model.mdm.DataSourceProcessData;
import com.jalvolio.ui.table.BaseTable;

@SuppressWarnings("serial")
public class DataSourceProcessDataTable extends BaseTable {

    public DataSourceProcessDataTable() {
        super(DataSourceProcessData.DEFINITION);
        addColumn(DataSourceProcessData.ID, false);
        addColumn(DataSourceProcessData.BUSINESS_OBJECT);
        addColumn(DataSourceProcessData.BUSINESS_OBJECT_ID);
        addColumn(DataSourceProcessData.DATA_SOURCE, false);
        addColumn(DataSourceProcessData.STATUS);
    }
}
