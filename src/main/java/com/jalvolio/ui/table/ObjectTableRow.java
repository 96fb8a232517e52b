package com.jalvolio.ui.table;

import java.util.Map;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;

import nextapp.echo2.app.Component;

/**
 * A row showing a business object; its values are the object's values of the table's columns.
 */
public class ObjectTableRow extends BaseTableRow
{
    private final Persistent _object;

    public ObjectTableRow(BaseTable table, Persistent object)
    {
        super(table);
        _object = object;
        for (BaseTableColumn column : table.getColumns()) {
            addValue(column.getAttribute() == null ? null : object.getValue(column.getAttribute()));
        }
    }

    public Persistent getObject()
    {
        return _object;
    }

    /** @return the cell components (controls in edit mode) shown for the row, by attribute */
    public Map<Attribute, Component> getControlsByAttribute()
    {
        return getCells();
    }
}
