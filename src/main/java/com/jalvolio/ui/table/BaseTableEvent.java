/*
 * Carries a BaseTable as the event source together with an optional message. The one-argument
 * constructor leaves the message null, and getTable casts the source back to BaseTable.
 */
package com.jalvolio.ui.table;

import java.util.EventObject;

import com.jalvolio.i18n.Message;

/**
 * An event of a BaseTable.
 */
public class BaseTableEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    private final Message _message;

    public BaseTableEvent(BaseTable source)
    {
        this(source, null);
    }

    public BaseTableEvent(BaseTable source, Message message)
    {
        super(source);
        _message = message;
    }

    public BaseTable getTable()
    {
        return (BaseTable)getSource();
    }

    public Message getMessage()
    {
        return _message;
    }
}
