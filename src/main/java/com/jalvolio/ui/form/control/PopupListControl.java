/*
 * A popup-chooser control whose popup is a PopupListDialog over a BaseTable. The table is either
 * given or built on first use from the business object definition, and each getTable call puts it
 * in POPUP_LIST mode and applies the control's own row-level security. Each popup reloads the
 * table with its default query when clearing is on or the table is empty. The dialog's Clear sets
 * the value to null, OK takes the selection, and cancel keeps the old value; the first two go
 * through notifyPopupClosed, which also fires the action listeners.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;

/**
 * A business object chosen from a table in a popup dialog.
 */
public class PopupListControl extends PopupControl
{
    private static final long serialVersionUID = 1L;

    /**
     * Given directly or taken from the table; getTable needs it when no table was passed in.
     */
    private BusinessObjectDefinition<? extends Persistent> _definition;
    private BaseTable _table;
    /**
     * When null, getRowLevelSecurity falls back to the definition's query, but initTable applies
     * only this field.
     */
    private ObjectQuery<? extends Persistent> _rowLevelSecurity;
    /**
     * True by default, so each popup normally reloads the table.
     */
    private boolean _clearTable = true;

    public PopupListControl(Message label, boolean required)
    {
        // Neither a definition nor a table is set by this constructor.
        super(ControlType.POPUP_LIST, label, required);
    }

    public PopupListControl(Message label, boolean required, BusinessObjectDefinition<? extends Persistent> definition)
    {
        this(label, required);
        _definition = definition;
    }

    public PopupListControl(Message label, boolean required, BaseTable table)
    {
        this(label, required, table, true);
    }

    public PopupListControl(Message label, boolean required, BaseTable table, boolean clearTable)
    {
        this(label, required);
        _table = table;
        // The definition always comes from the table in this constructor.
        _definition = table.getBusinessObjectDefinition();
        _clearTable = clearTable;
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
    {
        return _definition;
    }

    /** @return the query limiting the objects offered: the one set, else the definition's row-level security */
    public ObjectQuery<? extends Persistent> getRowLevelSecurity()
    {
        if (_rowLevelSecurity == null && _definition != null) {
            return _definition.getRowLevelSecurity();
        }
        return _rowLevelSecurity;
    }

    /** Limits the objects offered in the popup. */
    public void setRowLevelSecurity(ObjectQuery<? extends Persistent> rowLevelSecurity)
    {
        _rowLevelSecurity = rowLevelSecurity;
    }

    /** Whether the table's rows are cleared each time the popup opens. */
    public void setClearTable(boolean clearTable)
    {
        _clearTable = clearTable;
    }

    /**
     * @return the chooser table; made from the definition the first time
     */
    public BaseTable getTable()
    {
        if (_table == null) {
            // Built once from the definition and reused by later popups.
            _table = _definition.createDefaultTable();
        }
        // Runs on every call, not only when the table is first made.
        initTable(_table);
        return _table;
    }

    /**
     * Puts the table in popup mode under the control's row-level security.
     */
    protected void initTable(BaseTable table)
    {
        table.setTableMode(TableMode.POPUP_LIST);
        // A null query leaves the table's existing row-level security unchanged.
        if (_rowLevelSecurity != null) {
            table.setRowLevelSecurity(_rowLevelSecurity);
        }
    }

    @Override
    public void doPopup()
    {
        BaseTable table = getTable();
        // With clearing off, a table that already holds rows keeps them and is not queried again;
        // for example 20 rows loaded earlier are shown as they were.
        if (_clearTable || table.getRowCount() == 0) {
            table.reset();
            table.executeDefaultQuery();
        }
        // A new dialog is made for each popup; it switches the table to single selection and
        // listens to it until it closes.
        PopupListDialog dialog = new PopupListDialog(getLabel(), table);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d)
            {
                PopupListDialog pd = (PopupListDialog)d;
                // Clear is checked before cancel, so clearing sets null even if the dialog also
                // counts as cancelled.
                if (pd.isCleared()) {
                    notifyPopupClosed(null);
                } else if (!pd.isCanceled()) {
                    // In single-selection mode this is one object, or null when no row was
                    // selected.
                    notifyPopupClosed(pd.getValueSelected());
                }
            }
        });
        dialog.setVisible(true);
    }
}
