package com.jalvolio.ui.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jalvolio.metadata.Attribute;

import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;

import nextapp.echo2.app.Component;

/**
 * A row of a BaseTable holding plain values, one per column in column order.
 */
public class BaseTableRow implements TableRow
{
    private final BaseTable _table;
    private final List<Object> _values;
    private final Map<Attribute, Component> _cells = new HashMap<Attribute, Component>();

    public BaseTableRow(BaseTable table)
    {
        this(table, new ArrayList<Object>());
    }

    public BaseTableRow(BaseTable table, List<?> values)
    {
        _table = table;
        _values = new ArrayList<Object>(values);
    }

    public BaseTable getTable()
    {
        return _table;
    }

    public void addValue(Object value)
    {
        _values.add(value);
    }

    public Object getValue(int column)
    {
        return column >= 0 && column < _values.size() ? _values.get(column) : null;
    }

    public void setValue(int column, Object value)
    {
        while (_values.size() <= column) {
            _values.add(null);
        }
        _values.set(column, value);
    }

    public List<Object> getValues()
    {
        return _values;
    }

    /**
     * @return the cell of the column: a link for a hyperlink column (a click runs the table's
     *         row action), else the value's text
     */
    public Component getControl(Attribute attribute)
    {
        int row = _table.getRowIndex(this);
        Object value = getValue(_table.getColumnIndex(attribute));
        String display = _table.getDisplayValue(attribute, value);
        BaseTableColumn column = _table.getColumn(attribute);
        if (column != null && column.isHyperlink() && value != null) {
            return new HyperlinkTableCell(row, attribute, display, column.getAlignment(), true);
        }
        return new TableCell(display, row, column == null ? null : column.getAlignment(), true);
    }

    /** @return the cell components made for the row, by column attribute */
    Map<Attribute, Component> getCells()
    {
        return _cells;
    }
}
