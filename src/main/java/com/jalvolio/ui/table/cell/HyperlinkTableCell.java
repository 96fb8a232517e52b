/*
 * A button styled as an underlined blue link that keeps its row index and attribute. It registers
 * itself as its own action listener, so a click reaches actionPerformed. That method walks up the
 * parent chain to the enclosing BaseTable and asks it to run doActionPerformed for the row and
 * attribute; an RMException is shown in an error dialog. Subclasses override actionPerformed to
 * give the click another meaning.
 */
package com.jalvolio.ui.table.cell;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A cell shown as a link. A click runs the table's row action for the cell (by default the
 * row's form opens); subclasses do something else.
 */
public class HyperlinkTableCell extends Button implements ActionListener
{
    private static final long serialVersionUID = 1L;

    private final int _row;
    private final Attribute _attribute;

    public HyperlinkTableCell(int row, Attribute attribute, Message displayValue, Alignment alignment, boolean lineWrap)
    {
        // A null Message gives an empty label, the same as a null string in the other constructor.
        this(row, attribute, displayValue == null ? "" : displayValue.getTranslatedText(), alignment, lineWrap);
    }

    public HyperlinkTableCell(int row, Attribute attribute, String displayValue, Alignment alignment, boolean lineWrap)
    {
        super(displayValue == null ? "" : displayValue);
        _row = row;
        _attribute = attribute;
        setLineWrap(lineWrap);
        if (alignment != null) {
            setAlignment(alignment);
        }
        setFont(BaseFont.DEFAULT_UNDERLINED);
        setForeground(Color.BLUE);
        addActionListener(this);
    }

    public int getRow()
    {
        return _row;
    }

    public Attribute getAttribute()
    {
        return _attribute;
    }

    /** @return the table the cell is shown in, or null */
    protected BaseTable getTable()
    {
        Component c = getParent();
        // The cell may sit inside other containers, so every ancestor is checked; the result is
        // null when the cell is not under a table.
        while (c != null && !(c instanceof BaseTable)) {
            c = c.getParent();
        }
        return (BaseTable)c;
    }

    public void actionPerformed(ActionEvent e)
    {
        BaseTable table = getTable();
        // A cell that is not inside a table ignores the click.
        if (table != null) {
            try {
                table.doActionPerformed(_row, _attribute);
            }
            catch (RMException ex) {
                new ErrorDialog(ex).setVisible(true);
            }
        }
    }
}
