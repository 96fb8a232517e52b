/*
 * Adapts a BaseTable to an Echo2 Table that shows only the current page of rows. The inner model
 * reads the column count, row count and header names from the BaseTable. Column and row indexes
 * are mapped to attributes and absolute row numbers, and both renderers ask the BaseTable for each
 * cell and header. When the BaseTable shows a row selection column, that column is table column 0.
 * Every other index is shifted by one through indexOfColumn.
 */
package com.jalvolio.ui.table;

import java.util.List;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.event.TableModelEvent;
import nextapp.echo2.app.table.AbstractTableModel;
import nextapp.echo2.app.table.TableCellRenderer;

/**
 * The Echo2 table inside a BaseTable. It shows the rows of the current page; its cells,
 * headers and the optional check-box column come from the BaseTable.
 */
public class InternalTable extends Table
{
    private static final long serialVersionUID = 1L;

    private final BaseTable _baseTable;
    private final Model _model = new Model();

    /**
     * The rows of the current page, one column per visible BaseTable column, plus the
     * selection column when shown.
     */
    private class Model extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        public int getColumnCount()
        {
            // One table column for each shown column, plus one for the check boxes. For example, 4
            // shown columns with selection shown gives 5.
            return _baseTable.getShownColumns().size() + (_baseTable.isRowSelectionColumnShown() ? 1 : 0);
        }

        public int getRowCount()
        {
            return _baseTable.getPageRowCount();
        }

        public Object getValueAt(int column, int row)
        {
            // The value is the absolute row number: with page start 20, page row 3 yields 23. The
            // renderer works out the same number again itself.
            return Integer.valueOf(_baseTable.getPageStart() + row);
        }

        @Override
        public String getColumnName(int column)
        {
            Attribute a = getAttribute(column);
            if (a == null) {
                // The selection column, or any index outside the shown columns, gets an empty
                // header name.
                return "";
            }
            Message label = _baseTable.getShownColumns().get(indexOfColumn(column)).getLabel();
            // Without a label, the attribute's own name is used as the header.
            return label == null ? a.getName() : label.getTranslatedText();
        }
    }

    public InternalTable(BaseTable baseTable)
    {
        _baseTable = baseTable;
        setModel(_model);
        setInsets(new Insets(3, 2));
        setWidth(new Extent(100, Extent.PERCENT));
        setDefaultRenderer(Object.class, new TableCellRenderer() {
            private static final long serialVersionUID = 1L;

            public Component getTableCellRendererComponent(Table table, Object value, int column, int row)
            {
                // Page rows are turned into absolute rows here, because the BaseTable addresses
                // its cells by absolute row.
                int absolute = _baseTable.getPageStart() + row;
                if (_baseTable.isRowSelectionColumnShown() && column == 0) {
                    // The check box reads its state by page row and reports changes by absolute
                    // row, so both are passed.
                    return createSelectionBox(absolute, row);
                }
                return _baseTable.getControl(absolute, getAttribute(column));
            }
        });
        setDefaultHeaderRenderer(new TableCellRenderer() {
            private static final long serialVersionUID = 1L;

            public Component getTableCellRendererComponent(Table table, Object value, int column, int row)
            {
                if (_baseTable.isRowSelectionColumnShown() && column == 0) {
                    return new Label();
                }
                // Header cells come from the BaseTable's cell provider, one for each shown
                // attribute.
                return _baseTable.getCellProvider().createHeaderCell(_baseTable, getAttribute(column));
            }
        });
        addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                // Every action of the Echo2 table is handed on to the BaseTable as a row click.
                _baseTable.doRowClicked();
            }
        });
    }

    private int indexOfColumn(int column)
    {
        // With the selection column shown, table column 3 maps to shown column 2, and column 0
        // maps to -1. getAttribute turns -1 into null.
        return _baseTable.isRowSelectionColumnShown() ? column - 1 : column;
    }

    private Attribute getAttribute(int column)
    {
        int i = indexOfColumn(column);
        List<BaseTableColumn> columns = _baseTable.getShownColumns();
        return i >= 0 && i < columns.size() ? columns.get(i).getAttribute() : null;
    }

    private Component createSelectionBox(final int absoluteRow, final int pageRow)
    {
        final CheckBox box = new CheckBox();
        // The selection model is indexed by page row, not by absolute row.
        box.setSelected(getSelectionModel().isSelectedIndex(pageRow));
        box.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                _baseTable.setRowSelected(absoluteRow, box.isSelected());
            }
        });
        return box;
    }

    /**
     * Shows the table's rows and columns again; for an event from outside the cells are made
     * anew.
     */
    public void tableChanged(TableModelEvent e)
    {
        // A null event keeps the existing cells, while any real event has them cleared before the
        // structure is fired again.
        if (e != null) {
            _baseTable.clearCells();
        }
        _model.fireTableStructureChanged();
    }

    /**
     * Lays the cells out again; the columns follow the shown columns, which change without an
     * event when a column is allowed or disallowed.
     */
    @Override
    public void doRender()
    {
        // The column model is rebuilt only when its count differs from the model's. For example,
        // disallowing one of 5 columns makes the counts 5 and 4, which triggers a rebuild.
        if (getColumnModel().getColumnCount() != _model.getColumnCount()) {
            createDefaultColumnsFromModel();
        }
        super.doRender();
    }
}
