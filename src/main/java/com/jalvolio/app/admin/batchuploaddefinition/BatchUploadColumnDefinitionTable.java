package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;

import nextapp.echo2.app.Component;

/**
 * The columns of a batch upload definition on its form: position, label, attribute, usage and
 * default value. Each cell made is passed to updateMyTableCell, where subclasses tie cells
 * together.
 */
public class BatchUploadColumnDefinitionTable extends BaseTable {

    private static final long serialVersionUID = 1L;

    private BatchUploadDefinitionForm _batchUploadDefinitionForm;

    public BatchUploadColumnDefinitionTable() {
        super(BatchUploadColumnDefinition.DEFINITION);
        addColumn(BatchUploadColumnDefinition.COLUMN_POSITION);
        addColumn(BatchUploadColumnDefinition.COLUMN_LABEL);
        addColumn(BatchUploadColumnDefinition.ATTRIBUTE_NAME);
        addColumn(BatchUploadColumnDefinition.COLUMN_USAGE);
        addColumn(BatchUploadColumnDefinition.DEFAULT_VALUE);
        setCellProvider(new DefaultTableCellProvider(this) {
            private static final long serialVersionUID = 1L;

            public Component createTableCell(BaseTable table, int row, Attribute attribute) {
                Component cell = super.createTableCell(table, row, attribute);
                updateMyTableCell(cell, table, row, attribute);
                return cell;
            }
        });
    }

    /** The form of the definition whose columns the table shows. */
    public BatchUploadDefinitionForm getBatchUploadDefinitionForm() {
        return _batchUploadDefinitionForm;
    }

    public void setBatchUploadDefinitionForm(BatchUploadDefinitionForm form) {
        _batchUploadDefinitionForm = form;
    }

    /** Called for each cell made; nothing to do here. */
    protected void updateMyTableCell(Component component, BaseTable table, int row, Attribute attribute) {
    }
}
