/*
 * Builds a form control from a Column holding a BaseTable above a Row of Add and Remove buttons.
 * The private constructor receives the table so createContent can place it before super runs, then
 * gives the table its single column and hides paging and search. Add hands the table to the
 * subclass's doAdd, and Remove drops the selected rows. setControlValue turns a List into one-cell
 * rows, and getControlValue reads cell 0 of each row back into a new list.
 */
package com.jalvolio.config.component;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.form.control.FormControl;

/**
 * Edits a list of attributes of a business object: a one-column table of the attributes with
 * Add and Remove buttons. Subclasses decide how an attribute is picked ({@link #doAdd(BaseTable)}
 * adds a row to the table). The value is the list of attributes, in table order.
 */
public abstract class AttributeListEditor extends FormControl {

    private static final long serialVersionUID = 1L;

    private final BusinessObjectDefinition<? extends Persistent> _definition;
    private final BaseTable _table;

    public AttributeListEditor(BusinessObjectDefinition<? extends Persistent> definition, Message columnName) {
        // The table is made here and passed down because super must receive the content Column
        // before any field can be assigned.
        this(definition, columnName, new BaseTable());
    }

    private AttributeListEditor(BusinessObjectDefinition<? extends Persistent> definition, Message columnName, BaseTable table) {
        super(ControlType.CUSTOM, createContent(table), columnName, false);
        _definition = definition;
        _table = table;
        _table.addColumn(columnName);
        _table.setPagingBarVisible(false);
        _table.setSearchVisible(false);
        // Index 1 is the empty Row that createContent added after the table, and the buttons go
        // into it.
        Row buttons = (Row) ((Column) getControl()).getComponent(1);
        BaseButton add = new BaseButton(Message.ADD);
        add.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                doAdd(_table);
            }
        });
        BaseButton remove = new BaseButton(Message.REMOVE);
        remove.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // Walks from the last row down so that removing a row does not shift the indexes
                // still to be checked. For example, with rows 1 and 2 selected, row 2 goes first
                // and row 1 keeps its index.
                for (int row = _table.getRowCount() - 1; row >= 0; row--) {
                    if (_table.isSelected(row)) {
                        _table.removeRow(row);
                    }
                }
            }
        });
        buttons.add(add);
        buttons.add(remove);
    }

    private static Column createContent(BaseTable table) {
        Column column = new Column();
        column.add(table);
        column.add(new Row());
        return column;
    }

    public BusinessObjectDefinition<? extends Persistent> getDefinition() {
        return _definition;
    }

    /** Lets the user pick an attribute and adds it as a row of the table. */
    protected abstract void doAdd(BaseTable table);

    @Override
    protected void setControlValue(Object value) {
        List<TableRow> rows = new ArrayList<TableRow>();
        // Anything that is not a List, including null, leaves the table with no rows.
        if (value instanceof List) {
            for (Object attribute : (List<?>) value) {
                BaseTableRow row = new BaseTableRow(_table);
                row.addValue(attribute);
                rows.add(row);
            }
        }
        _table.setRows(rows);
    }

    @Override
    protected Object getControlValue() {
        List<Object> attributes = new ArrayList<Object>();
        for (int i = 0; i < _table.getRowCount(); i++) {
            // Value 0 is the single cell that setControlValue stored, so setting and then getting
            // a list gives back the same elements in the same order.
            attributes.add(_table.getRow(i).getValue(0));
        }
        return attributes;
    }
}
