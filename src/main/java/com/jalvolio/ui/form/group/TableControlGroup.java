package com.jalvolio.ui.form.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;

/**
 * A titled group that shows a table about the form's object. Subclasses make the table and fill
 * it from the object.
 */
public abstract class TableControlGroup extends CollapsableControlGroup
{
    private static final long serialVersionUID = 1L;

    private BaseTable _table;
    private TableMode _tableEditMode = TableMode.FORM_EDIT;

    public TableControlGroup(BaseForm form, Message title, BaseTable table)
    {
        this(form, title, table, false);
    }

    public TableControlGroup(BaseForm form, Message title, BaseTable table, boolean collapsed)
    {
        super(form, title, 1, null, true);
        _table = table;
        addControl(table);
        setCollapsed(collapsed);
    }

    /** @return a new table for the group */
    protected abstract BaseTable createTable();

    /** Fills the table from the form's object. */
    protected abstract void populateTable();

    public BaseTable getTable()
    {
        return _table;
    }

    public Persistent getObject()
    {
        return getForm().getObject();
    }

    /** The table mode used while the form is edited. */
    public void setTableEditMode(TableMode mode)
    {
        _tableEditMode = mode;
    }

    @Override
    public void setObject(Persistent object)
    {
        removeAllControls();
        _table = createTable();
        addControl(_table);
        _table.setTableMode(getForm().getMode() == FormMode.VIEW ? TableMode.FORM_VIEW : _tableEditMode);
        populateTable();
    }

    @Override
    public void setMode(FormMode mode)
    {
        super.setMode(mode);
        if (_table != null) {
            _table.setTableMode(mode == FormMode.VIEW ? TableMode.FORM_VIEW : _tableEditMode);
        }
    }
}
