package com.jalvolio.ui.misc;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;

/**
 * A grid that fills its cells left to right, the given number of columns wide.
 */
public class BaseGrid extends Grid {

    private static final long serialVersionUID = 1L;

    public BaseGrid() {
        this(2);
    }

    public BaseGrid(int columns) {
        super(columns);
        setInsets(new Insets(new Extent(2)));
    }

    /** Fills the cells top to bottom instead, the given number of rows high. */
    public void setVerticalOrientation(int rows) {
        setOrientation(ORIENTATION_VERTICAL);
        setSize(rows);
    }
}
