package com.jalvolio.ui.table;

/**
 * A run of selected rows, from the first to the last index (both included).
 */
public class TableRowInterval
{
    private final int _first;
    private final int _last;

    public TableRowInterval(int first, int last)
    {
        _first = first;
        _last = last;
    }

    public int getFirst()
    {
        return _first;
    }

    public int getLast()
    {
        return _last;
    }
}
