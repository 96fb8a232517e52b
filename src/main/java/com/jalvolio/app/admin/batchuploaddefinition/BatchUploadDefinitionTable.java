/*
 * Lists batch upload definitions by name, processor, business object and data source, and ties
 * both creating and opening a definition to its processor. Inserting shows a prompt of processor
 * names, and its listener builds and opens the new definition once the prompt closes. Opening a
 * definition asks its processor for the form and falls back to the table's default form when the
 * definition has no processor.
 */
package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.BatchProcessorManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The batch upload definitions. New... asks for the processor first; a definition opens in the
 * form its processor gives.
 */
public class BatchUploadDefinitionTable extends BaseTable {

    private static final long serialVersionUID = 1L;

    public BatchUploadDefinitionTable() {
        super(BatchUploadDefinition.DEFINITION);
        addColumn(BatchUploadDefinition.NAME, true);
        addColumn(BatchUploadDefinition.PROCESSOR_CLASS_NAME);
        addColumn(BatchUploadDefinition.OBJECT_CLASS_NAME);
        addColumn(BatchUploadDefinition.DATA_SOURCE);
    }

    /** Asks for the processor, then opens the new definition (loading the processor's object). */
    public BaseForm doInsert() {
        final List<BatchProcessor> processors = BatchProcessorManager.getInstance().getProcessors();
        // The names are added in the same order as the processors, so a name's index in this list
        // is also the index of its processor.
        final List<Message> names = new ArrayList<Message>();
        for (BatchProcessor processor : processors) {
            names.add(processor.getName());
        }
        final PromptDialog dialog = new PromptDialog(new Message("NEW").append("..."), names,
            BatchUploadDefinition.PROCESSOR_CLASS_NAME.getFormLabel(), Buttons.OK_CANCEL);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                // indexOf returns the first name equal to the selected prompt, or -1 when none
                // matches; the -1 case is skipped below, as is a cancelled dialog.
                int index = names.indexOf(dialog.getSelectedPrompt());
                if (!d.isCanceled() && index >= 0) {
                    BatchProcessor processor = processors.get(index);
                    BatchUploadDefinition definition = (BatchUploadDefinition) createNewObject();
                    definition.setProcessorClassName(processor.getClass().getName());
                    // A processor without a business object leaves the definition's object class
                    // name unset.
                    if (processor.getBusinessObjectDefinition() != null) {
                        definition.setObjectClassName(processor.getBusinessObjectDefinition().getClassName());
                    }
                    doInsert(definition);
                }
            }
        });
        dialog.setVisible(true);
        // The form only opens later, from the dialog listener, so there is no form to return here.
        return null;
    }

    protected BaseForm createDefaultForm(Persistent object) {
        BatchProcessor processor;
        try {
            processor = ((BatchUploadDefinition) object).getProcessor();
        } catch (RMException e) {
            // getProcessor declares the checked RMException, which this method cannot throw, so it
            // is wrapped.
            throw new RMRuntimeException(e);
        }
        if (processor == null) {
            return super.createDefaultForm(object);
        }
        BaseForm form = processor.createUploadDefinitionForm();
        // The processor's form is created directly rather than by the default path, so the
        // definition is set on it here.
        form.setObject(object);
        return form;
    }
}
