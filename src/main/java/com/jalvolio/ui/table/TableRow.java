package com.jalvolio.ui.table;

import java.util.List;

/**
 * A row of a table: one value per column.
 */
public interface TableRow
{
    void addValue(Object value);

    Object getValue(int column);

    void setValue(int column, Object value);

    List<Object> getValues();
}
