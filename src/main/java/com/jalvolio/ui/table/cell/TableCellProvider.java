package com.jalvolio.ui.table.cell;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.Component;

/**
 * Makes the components of a table: its cells, column headers and search controls.
 */
public interface TableCellProvider
{
    Component createTableCell(BaseTable table, int row, Attribute attribute);

    Component createHeaderCell(BaseTable table, Attribute attribute);

    FormControl createSearchControl(BaseTable table, Attribute attribute);
}
