package com.jalvolio.app.admin.batchupload;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.FormControl;

/**
 * The form of a definition loaded by a generic (attribute-driven) processor: besides the general
 * controls, the controls subclasses add (addSubclassControls) and a group of processor options,
 * such as creating the missing parents a row names.
 */
public class GenericBatchUploadDefinitionForm extends BatchUploadDefinitionForm {

    private static final long serialVersionUID = 1L;

    private FormControl _autoCreateParentEntities;

    public GenericBatchUploadDefinitionForm() {
        super();
        addSubclassControls();
        addGroup(new Message("PROCESSOR_OPTIONS"), 2);
        _autoCreateParentEntities = BatchUploadDefinition.AUTO_CREATE_PARENT_ENTITIES.createDefaultControl();
        addProcessorSpecificControl(_autoCreateParentEntities);
    }

    /** Controls of subclasses, added to the general group; none here. */
    protected void addSubclassControls() {
    }

    /** Adds a control to the group of processor options. */
    protected void addProcessorSpecificControl(FormControl ctrl) {
        addControl(ctrl);
    }

    public void setObject(Persistent object) {
        super.setObject(object);
        if (_autoCreateParentEntities != null && object != null) {
            _autoCreateParentEntities.setValue(object.getValue(BatchUploadDefinition.AUTO_CREATE_PARENT_ENTITIES, false));
        }
    }

    public void applyChanges() throws ValidationException {
        super.applyChanges();
        if (_autoCreateParentEntities != null && _autoCreateParentEntities.getParent() != null) {
            ((BatchUploadDefinition) getObject()).setAutoCreateParentEntities(Boolean.TRUE.equals(_autoCreateParentEntities.getValue()));
        }
    }
}
