/*
 * A label holding a cell's text and its row index; null text, whether a String or a Message,
 * becomes empty, and a null alignment keeps the default.
 */
package com.jalvolio.ui.table.cell;

import com.jalvolio.i18n.Message;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Label;

/**
 * A text cell of a table row.
 */
public class TableCell extends Label
{
    private static final long serialVersionUID = 1L;

    private final int _row;

    public TableCell(String text, int row, Alignment alignment, boolean lineWrap)
    {
        super(text == null ? "" : text);
        _row = row;
        setLineWrap(lineWrap);
        if (alignment != null) {
            setTextAlignment(alignment);
        }
    }

    public TableCell(Message text, int row, Alignment alignment, boolean lineWrap)
    {
        this(text == null ? "" : text.getTranslatedText(), row, alignment, lineWrap);
    }

    public int getRow()
    {
        return _row;
    }

    /**
     * Shows the Message's translated text; a null Message clears the label.
     */
    public void setText(Message text)
    {
        setText(text == null ? "" : text.getTranslatedText());
    }
}
