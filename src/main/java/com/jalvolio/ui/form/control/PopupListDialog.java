package com.jalvolio.ui.form.control;

import java.util.List;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.TableMode;

/**
 * A dialog that shows a table to choose rows from. A double click or OK takes the selection.
 */
public class PopupListDialog extends BaseDialog implements BaseTableListener
{
    private static final long serialVersionUID = 1L;

    private final BaseTable _table;
    private Object _valueSelected;

    public PopupListDialog(Message title, BaseTable table)
    {
        super(title, 850, 550, true, Buttons.OK_CANCEL_CLEAR);
        _table = table;
        table.setMode(TableMode.POPUP_LIST);
        // a table whose query has not run yet lists the rows of its default query
        if (table.getCurrentQuery() == null) {
            table.executeDefaultQuery();
        }
        table.setMultiSelectMode(false);
        table.addListener(this);
        setContent(table);
    }

    /** Whether several rows can be chosen (the value is then a list). */
    public void setMultiSelectMode(boolean multiSelect)
    {
        _table.setMultiSelectMode(multiSelect);
    }

    public BaseTable getTable()
    {
        return _table;
    }

    /**
     * @return the chosen object, or the list of chosen objects when the table selects many
     */
    public Object getValueSelected()
    {
        return _valueSelected;
    }

    @Override
    public void doOK()
    {
        List<Persistent> selected = _table.getSelectedObjects();
        if (_table.isMultiSelectMode()) {
            _valueSelected = selected;
        } else {
            _valueSelected = selected.isEmpty() ? null : selected.get(0);
        }
        super.doOK();
    }

    /** The dialog stops listening to the table, which may be shown again by another dialog. */
    @Override
    public void close()
    {
        _table.removeListener(this);
        super.close();
    }

    public void actionPerformed(BaseTableEvent e)
    {
        doOK();
    }

    public void newObjectCreated(Persistent object)
    {
    }

    public void selectionChanged(BaseTableEvent e)
    {
    }

    public void tableChanged(BaseTableEvent e)
    {
    }

    public void tableStyleChanged(BaseTableEvent e)
    {
    }
}
