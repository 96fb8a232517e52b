package com.jalvolio.ui.table.cell;

import nextapp.echo2.app.Row;

/**
 * A cell made of several components side by side (an icon and a label...).
 */
public class CustomTableCellRow extends Row
{
    private static final long serialVersionUID = 1L;

    private final int _row;

    public CustomTableCellRow(int row)
    {
        _row = row;
    }

    public int getRow()
    {
        return _row;
    }
}
