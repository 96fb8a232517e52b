package com.jalvolio.batch;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads an uploaded file of one business-object type (a batch upload) into the database, and
 * gives the columns an upload definition starts with.
 */
public abstract class BatchProcessor {

    public abstract Message getName();

    public abstract BusinessObjectDefinition getBusinessObjectDefinition();

    /**
     * The columns a new upload definition of this processor starts with.
     */
    public abstract List<BatchUploadColumnDefinition> getDefaultColumns();

    /**
     * Processes the file of the upload; its status and counts are stored on it.
     */
    public abstract void upload(BatchUpload batchUpload) throws UploadException;

    public BatchUploadDefinitionForm createUploadDefinitionForm() {
        return new BatchUploadDefinitionForm();
    }

    public BatchUploadForm createUploadForm() {
        return new BatchUploadForm();
    }

    /**
     * Which attributes the column editor offers.
     */
    public AttributeSelectionMode getAttributeSelectionMode() {
        return AttributeSelectionMode.DEFAULT;
    }

    /**
     * The rows of the table in the columns of the definition (reference codes unless the
     * definition asks for display values).
     */
    public DownloadData download(BatchUploadDefinition batchDefn, BaseTable table) throws DownloadException {
        List<BatchUploadColumnDefinition> definitions = new ArrayList<BatchUploadColumnDefinition>(batchDefn.getColumnDefinitions());
        Collections.sort(definitions, new Comparator<BatchUploadColumnDefinition>() {
            public int compare(BatchUploadColumnDefinition a, BatchUploadColumnDefinition b) {
                int pa = a.getColumnPosition() == null ? Integer.MAX_VALUE : a.getColumnPosition().intValue();
                int pb = b.getColumnPosition() == null ? Integer.MAX_VALUE : b.getColumnPosition().intValue();
                return Integer.compare(pa, pb);
            }
        });
        BusinessObjectDefinition<?> bod = getBusinessObjectDefinition();
        boolean useCodes = !"display".equals(batchDefn.getDownloadReference());
        boolean currency = Boolean.TRUE.equals(batchDefn.isDownloadCurrency());
        List<DownloadColumn> columns = new ArrayList<DownloadColumn>();
        for (BatchUploadColumnDefinition definition : definitions) {
            if (definition.getAttributeName() == null)
                continue;
            Attribute attribute = bod.getAttribute(definition.getAttributeName());
            columns.add(new DownloadColumn(definition.getColumnLabel(), attribute.getFormat(), attribute, useCodes, currency));
        }
        return table.getDownloadData(columns);
    }

    protected void addColumn(List<BatchUploadColumnDefinition> columns, String label, Attribute attribute) {
        addColumn(columns, label, attribute, null);
    }

    /**
     * Adds a column for the attribute; usage "lookup" marks the columns that find an existing
     * object.
     */
    protected void addColumn(List<BatchUploadColumnDefinition> columns, String label, Attribute attribute, String usage) {
        BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
        column.setColumnLabel(label);
        column.setAttributeName(attribute.getFullName());
        column.setColumnUsage(usage);
        column.setColumnPosition(Integer.valueOf(columns.size() + 1));
        columns.add(column);
    }
}
