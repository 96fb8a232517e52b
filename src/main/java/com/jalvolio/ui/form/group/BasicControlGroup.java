/*
 * Builds an untitled control group whose only child is its grid, with a one-pixel light grey solid
 * border around the grid when asked.
 */
package com.jalvolio.ui.form.group;

import com.jalvolio.ui.form.BaseForm;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Border;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Extent;

/**
 * A group without a title, optionally framed by a border.
 */
public class BasicControlGroup extends ControlGroup
{
    private static final long serialVersionUID = 1L;

    public BasicControlGroup(BaseForm form, int columns, boolean border, Alignment alignment)
    {
        super(form, null, columns, alignment);
        if (border) {
            getGrid().setBorder(new Border(new Extent(1), Color.LIGHTGRAY, Border.STYLE_SOLID));
        }
        // The base constructor makes the grid but does not add it to the column, so it is added
        // here.
        add(getGrid());
    }
}
