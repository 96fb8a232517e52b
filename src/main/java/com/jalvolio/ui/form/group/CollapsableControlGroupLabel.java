/*
 * A full-width bold button used as a group's title, showing empty text for a null title. It only
 * stores the collapsed flag; the owning group listens for clicks and shows or hides its grid.
 */
package com.jalvolio.ui.form.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.BaseFont;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * The title bar of a collapsable group; a click on it folds or unfolds the group.
 */
public class CollapsableControlGroupLabel extends Button
{
    private static final long serialVersionUID = 1L;

    private boolean _collapsed;

    public CollapsableControlGroupLabel(Message title)
    {
        super(title == null ? "" : title.getTranslatedText());
        setFont(BaseFont.LABEL_BOLD);
        setBackground(new Color(0xe8eef7));
        setInsets(new Insets(4, 2));
        setWidth(new Extent(100, Extent.PERCENT));
    }

    public void setTitle(Message title)
    {
        setText(title == null ? "" : title.getTranslatedText());
    }

    public boolean isCollapsed()
    {
        return _collapsed;
    }

    public void setCollapsed(boolean collapsed)
    {
        // Changes nothing about the button's look; the group hides or shows its grid itself.
        _collapsed = collapsed;
    }
}
