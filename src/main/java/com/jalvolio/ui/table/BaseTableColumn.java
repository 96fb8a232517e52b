package com.jalvolio.ui.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.form.control.FormControl;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Extent;

/**
 * A column of a BaseTable: the attribute shown, its header label, width, alignment, whether
 * its cells are links, and its search control.
 */
public class BaseTableColumn
{
    private final Attribute _attribute;
    private Message _label;
    private boolean _hyperlink;
    private Extent _width;
    private Alignment _alignment;
    private FormControl _searchControl;
    private Message _nullText;
    private boolean _sortable = true;
    private boolean _allowed = true;

    public BaseTableColumn(Attribute attribute, Message label, boolean hyperlink)
    {
        _attribute = attribute;
        _label = label;
        _hyperlink = hyperlink;
    }

    public Attribute getAttribute()
    {
        return _attribute;
    }

    public Message getLabel()
    {
        return _label;
    }

    public void setLabel(Message label)
    {
        _label = label;
    }

    /** @return whether a click on a cell opens the row's (or the value's) form */
    public boolean isHyperlink()
    {
        return _hyperlink;
    }

    public void setHyperlink(boolean hyperlink)
    {
        _hyperlink = hyperlink;
    }

    public Extent getWidth()
    {
        return _width;
    }

    public void setWidth(Extent width)
    {
        _width = width;
    }

    public Alignment getAlignment()
    {
        return _alignment;
    }

    public void setAlignment(Alignment alignment)
    {
        _alignment = alignment;
    }

    public FormControl getSearchControl()
    {
        return _searchControl;
    }

    public void setSearchControl(FormControl searchControl)
    {
        _searchControl = searchControl;
    }

    public boolean isAllowed()
    {
        return _allowed;
    }

    /** A column that is not allowed is not shown. */
    public void setAllowed(boolean allowed)
    {
        _allowed = allowed;
    }

    public boolean isSortable()
    {
        return _sortable;
    }

    /** Whether a click on the header sorts the table by the column. */
    public void setSortable(boolean sortable)
    {
        _sortable = sortable;
    }

    public Message getNullText()
    {
        return _nullText;
    }

    public void setNullText(Message nullText)
    {
        _nullText = nullText;
    }
}
