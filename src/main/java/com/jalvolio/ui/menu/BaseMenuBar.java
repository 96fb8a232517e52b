package com.jalvolio.ui.menu;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;

/**
 * A bar of menus, laid out in a row (horizontal) or a column.
 */
public abstract class BaseMenuBar extends Row {

    private static final long serialVersionUID = 1L;

    private final Column _column;

    public BaseMenuBar(boolean horizontal) {
        super();
        setCellSpacing(new Extent(4));
        if (horizontal) {
            _column = null;
        } else {
            _column = new Column();
            super.add(_column, -1);
        }
    }


    /** Adds a menu to the bar. */
    public void add(Component menu, int index) {
        if (_column != null && menu != _column) {
            _column.add(menu, index);
        } else {
            super.add(menu, index);
        }
    }

    /** A new bar with the same menus (for another window or header). */
    public abstract BaseMenuBar newInstance();
}
