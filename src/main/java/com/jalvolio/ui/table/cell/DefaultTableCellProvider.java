/*
 * Builds the Echo2 components a BaseTable asks for: one cell per row and attribute, one header
 * button per column and one search control per attribute. For a cell, an editable row hands back
 * its own control; otherwise the table's value is turned into display text and shown as a
 * HyperlinkTableCell or a plain TableCell. A header button re-sorts the table on click and flips
 * the direction when its attribute is already the first sort key. The stored table is only
 * returned by getTable; each create method uses the table passed to it.
 */
package com.jalvolio.ui.table.cell;

import java.util.ArrayList;
import java.util.List;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableRow;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * The usual table components: text cells showing the attribute's display value, links for
 * hyperlink columns, sort buttons as headers, and a search control fitting the attribute.
 */
public class DefaultTableCellProvider implements TableCellProvider
{
    private static final long serialVersionUID = 1L;

    private final BaseTable _table;

    public DefaultTableCellProvider(BaseTable table)
    {
        _table = table;
    }

    public BaseTable getTable()
    {
        return _table;
    }

    /**
     * An editable row gives its own control; a hyperlink column gives a link (to the referenced
     * object for object values, else to the row's form); other cells show the display value.
     */
    public Component createTableCell(BaseTable table, int row, Attribute attribute)
    {
        TableRow tableRow = table.getRow(row);
        // ObjectTableRow extends BaseTableRow, so it has to be excluded here; its cells are built
        // from values below, while any other BaseTableRow supplies its own control for the
        // attribute.
        if (tableRow instanceof BaseTableRow && !(tableRow instanceof ObjectTableRow)) {
            return ((BaseTableRow)tableRow).getControl(attribute);
        }
        // Final because the anonymous subclass below captures it for the drill-down.
        final Object value = table.getValueAt(row, attribute);
        String display = table.getDisplayValue(attribute, value);
        BaseTableColumn column = table.getColumn(attribute);
        // A null value never becomes a link, even in a hyperlink column; it falls through to a
        // plain TableCell with the display text.
        if (column != null && column.isHyperlink() && value != null) {
            if (value instanceof Persistent) {
                // HyperlinkTableCell registers itself as its own listener, so overriding
                // actionPerformed replaces the table's row action: a click drills to the
                // referenced object, and a NoSuchObjectException is shown in an error dialog.
                HyperlinkTableCell cell = new HyperlinkTableCell(row, attribute, display, column.getAlignment(), true) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        try {
                            Application.getInstance().drillTo((Persistent)value);
                        }
                        catch (NoSuchObjectException ex) {
                            new ErrorDialog(ex).setVisible(true);
                        }
                    }
                };
                return cell;
            }
            // Values that are not objects keep the inherited click, which runs the enclosing
            // table's row action for this row and attribute.
            return new HyperlinkTableCell(row, attribute, display, column.getAlignment(), true);
        }
        // With no column there is no alignment, and TableCell then keeps its default.
        return new TableCell(display, row, column == null ? null : column.getAlignment(), true);
    }

    /**
     * A button with the column's label; a click sorts the table by the column (a second click
     * reverses the order).
     */
    public Component createHeaderCell(final BaseTable table, final Attribute attribute)
    {
        BaseTableColumn column = table.getColumn(attribute);
        // The column's own label wins, then the attribute's column label; if both are null the
        // button text is empty.
        Message label = column != null && column.getLabel() != null ? column.getLabel() : attribute.getColumnLabel();
        Button b = new Button(label == null ? "" : label.getTranslatedText());
        b.setFont(BaseFont.DEFAULT_BOLD);
        b.setLineWrap(true);
        // A listener is added only when the attribute has a declaring definition and is sortable,
        // and the column is sortable or absent; otherwise the header is a button that does
        // nothing.
        if (attribute.getDeclaredBy() != null && attribute.isSortable() && (column == null || column.isSortable())) {
            b.addActionListener(new ActionListener() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e)
                {
                    List<OrderBy> current = table.getCurrentOrderBy();
                    boolean ascending = true;
                    // Attributes are matched by full name. Example: if the first current key is
                    // this attribute ascending, the click sorts descending; for any other first
                    // key, or an empty or null order, it sorts ascending.
                    if (current != null && !current.isEmpty() && current.get(0).getAttribute() != null
                        && current.get(0).getAttribute().getFullName().equals(attribute.getFullName())) {
                        ascending = !current.get(0).isAscending();
                    }
                    // The new order holds only this attribute, so any secondary sort keys are
                    // dropped.
                    List<OrderBy> orderBy = new ArrayList<OrderBy>();
                    orderBy.add(new OrderBy(attribute, ascending ? SortDirection.ASCENDING : SortDirection.DESCENDING));
                    table.sort(orderBy);
                }
            });
        }
        return b;
    }

    /**
     * A drop-down for attributes with allowed values, objects and yes/no values; a date field
     * for dates; a text field otherwise.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public FormControl createSearchControl(BaseTable table, Attribute attribute)
    {
        FormControl control;
        List<ValidationValue> values = attribute.getValidationValues();
        // The order of the tests matters: allowed values win over every later test, so a boolean
        // attribute that has validation values lists those values instead of yes and no.
        if (values != null && !values.isEmpty()) {
            SelectControl select = new SelectControl(attribute.getColumnLabel(), false);
            select.setValidationValues(values);
            control = select;
        } else if (attribute.getType() instanceof BusinessObjectDefinition && !attribute.isCollection()) {
            control = new SelectControl(attribute.getColumnLabel(), false, (BusinessObjectDefinition)attribute.getType());
        } else if (attribute.isBoolean()) {
            SelectControl select = new SelectControl(attribute.getColumnLabel(), false);
            select.addOption(Boolean.TRUE, Message.YES_BIG_Y);
            select.addOption(Boolean.FALSE, Message.NO_BIG_N);
            control = select;
        } else if (attribute.isDate()) {
            control = new DateControl(attribute.getColumnLabel(), false);
        } else {
            control = new TextFieldControl(attribute.getColumnLabel(), false);
        }
        // The control from every branch is switched to edit mode before it is returned.
        control.setMode(FormMode.EDIT);
        return control;
    }
}
