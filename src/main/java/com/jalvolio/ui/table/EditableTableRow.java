package com.jalvolio.ui.table;

import java.util.HashMap;
import java.util.Map;

import com.jalvolio.metadata.Attribute;

import nextapp.echo2.app.Component;

/**
 * A row whose cells are controls, made by {@link #createControl(Attribute)} the first time a
 * cell is shown. The table tells the row its mode through {@link #setTableMode(TableMode)}.
 */
public abstract class EditableTableRow extends BaseTableRow
{
    private final int _row;
    private final Map<Attribute, Component> _controls = new HashMap<Attribute, Component>();
    private TableMode _tableMode;

    public EditableTableRow(BaseTable table, int row)
    {
        super(table);
        _row = row;
        _tableMode = table.getMode();
    }

    /** @return the index of the row in its table */
    public int getRow()
    {
        return _row;
    }

    /** @return the cell of the column */
    protected abstract Component createControl(Attribute attribute);

    /** @return the cell of the column, made on first use */
    public Component getControl(Attribute attribute)
    {
        Component c = _controls.get(attribute);
        if (c == null) {
            c = createControl(attribute);
            _controls.put(attribute, c);
        }
        return c;
    }

    public TableMode getTableMode()
    {
        return _tableMode;
    }

    /**
     * The table's mode changed (or the row was added). Subclasses put their controls in the
     * matching mode.
     */
    public void setTableMode(TableMode tableMode)
    {
        _tableMode = tableMode;
    }
}
