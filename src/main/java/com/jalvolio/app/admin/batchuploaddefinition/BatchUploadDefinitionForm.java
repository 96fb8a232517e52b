package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.BatchProcessorManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.event.ActionEvent;

import java.util.Arrays;
import java.util.List;

/**
 * The form of a batch upload definition: its name, the processor that loads the files, the
 * business object it loads, the file layout, and a tab of its columns. Choosing a processor
 * selects its business object; a new definition starts with the processor's default columns.
 */
public class BatchUploadDefinitionForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(BatchUploadDefinitionForm.class);

    private final SelectControl _processor;

    /** The business object the definition loads (its class name). */
    protected final SelectControl _businessObject;

    private static final com.jalvolio.metadata.Attribute DATE_FORMAT = BatchUploadDefinition.DEFINITION.getAttribute("dateFormat");

    /** The date formats a file may use. */
    public static final List<String> VALID_DATE_FORMATS = Arrays.asList("MM/DD/YYYY", "DD/MM/YYYY", "MM-DD-YYYY",
        "DD.MM.YYYY", "YYYY/MM/DD", "YYYY-MM-DD");

    public BatchUploadDefinitionForm() {
        super(BatchUploadDefinition.DEFINITION);
        addGroup(Message.DETAILS, 2);
        addControl(BatchUploadDefinition.NAME);
        _processor = new SelectControl(BatchUploadDefinition.PROCESSOR_CLASS_NAME.getFormLabel(), true);
        for (BatchProcessor processor : BatchProcessorManager.getInstance().getProcessors()) {
            _processor.addOption(processor.getClass().getName(), processor.getName());
        }
        addControl(BatchUploadDefinition.PROCESSOR_CLASS_NAME, _processor);
        _businessObject = new SelectControl(Message.BUSINESS_OBJECT, true);
        for (BatchProcessor processor : BatchProcessorManager.getInstance().getProcessors()) {
            BusinessObjectDefinition definition = processor.getBusinessObjectDefinition();
            if (definition != null && !_businessObject.containsOption(definition.getClassName())) {
                _businessObject.addOption(definition.getClassName(), definition.getName());
            }
        }
        addControl(BatchUploadDefinition.OBJECT_CLASS_NAME, _businessObject);
        startNewRow();
        addControl(BatchUploadDefinition.FIXED_WIDTH);
        addControl(BatchUploadDefinition.DOWNLOAD_REFERENCE);
        addControl(BatchUploadDefinition.DOWNLOAD_CURRENCY);
        addControl(DATE_FORMAT);
        _processor.addActionListener(new BaseActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                doProcessorChanged();
            }
        });
        final BatchUploadDefinitionForm form = this;
        addRelatedTab(new RelatedTableTab(BatchUploadDefinition.COLUMN_DEFINITIONS) {
            private static final long serialVersionUID = 1L;

            public BaseTable createTable(Persistent object) {
                BaseTable table = super.createTable(object);
                if (table instanceof BatchUploadColumnDefinitionTable) {
                    ((BatchUploadColumnDefinitionTable) table).setBatchUploadDefinitionForm(form);
                }
                return table;
            }
        });
    }

    /** The control of the file's date format. */
    public FormControl getDateFormatControl() {
        return getControl(DATE_FORMAT);
    }

    /** A date format, when given, is one of VALID_DATE_FORMATS. */
    public void validateControls() throws ValidationException {
        super.validateControls();
        Object format = getDateFormatControl().getValue();
        if (format != null && !format.toString().isEmpty() && !VALID_DATE_FORMATS.contains(format.toString())) {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(DATE_FORMAT.getFormLabel(), format));
        }
    }

    /** The control choosing the processor. */
    public SelectControl getBatchDefinitionProcessorControl() {
        return _processor;
    }

    /** The class name of the chosen processor; null when none is chosen. */
    public String getBatchDefinitionProcessorControlValue() {
        Object value = _processor.getValue();
        return value == null ? null : value.toString();
    }

    /** A new definition gets its defaults (see setDefaults) before it is shown. */
    public void setObject(Persistent object) {
        if (object != null && !object.isSaved()) {
            setDefaults(object);
        }
        super.setObject(object);
    }

    /** The defaults of a new definition: a delimited file whose references are downloaded as codes. */
    protected void setDefaults(Persistent object) {
        BatchUploadDefinition definition = (BatchUploadDefinition) object;
        if (definition.getValue(BatchUploadDefinition.FIXED_WIDTH, false) == null) {
            definition.setFixedWidth(Boolean.FALSE);
        }
    }

    /** A new definition without columns starts with the default columns of its processor. */
    public void saveChanges() throws ValidationException, PersistenceException, RMException {
        boolean isNew = !getObject().isSaved();
        super.saveChanges();
        BatchUploadDefinition definition = (BatchUploadDefinition) getObject();
        if (isNew && definition.getProcessor() != null
                && (definition.getColumnDefinitions() == null || definition.getColumnDefinitions().isEmpty())) {
            for (BatchUploadColumnDefinition column : definition.getProcessor().getDefaultColumns()) {
                column.setBatchUploadDefinition(definition);
                saveOrUpdate(column);
            }
        }
    }

    /** The processor changed: its business object is selected. */
    protected void doProcessorChanged() {
        String className = getBatchDefinitionProcessorControlValue();
        if (className == null) {
            return;
        }
        try {
            BusinessObjectDefinition definition = BatchProcessorManager.getInstance().getProcessor(className).getBusinessObjectDefinition();
            if (definition != null) {
                _businessObject.setValue(definition.getClassName());
                doBusinessObjectChanged();
            }
        } catch (RMException e) {
            s_log.error("Cannot find batch processor " + className, e);
        }
    }

    /** The business object changed; the columns are edited against it from now on. */
    protected void doBusinessObjectChanged() {
    }
}
