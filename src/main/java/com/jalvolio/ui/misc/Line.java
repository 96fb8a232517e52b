/*
 * Draws a rule as the solid border of an empty column, grey unless a colour is given.
 */
package com.jalvolio.ui.misc;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;

/**
 * A horizontal rule of the given thickness in pixels.
 */
public class Line extends Column {

    private static final long serialVersionUID = 1L;

    public Line(int thickness) {
        this(thickness, BaseColor.GRAY);
    }

    public Line(int thickness, Color color) {
        // Each border side is half the thickness, never under 1 pixel: 5 gives 2, and 1 gives 1.
        setBorder(new Border(new Extent(Math.max(1, thickness / 2)), color, Border.STYLE_SOLID));
    }
}
