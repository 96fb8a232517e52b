package com.jalvolio.app.admin.reference;

import com.jalvolio.model.Reference;
import com.jalvolio.ui.form.BaseForm;

/**
 * The form of a reference value (an entry of a pick list): its category, code (subcategory) and
 * text.
 */
public class ReferenceForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    public ReferenceForm() {
        super(Reference.DEFINITION);
        addControl(Reference.CATEGORY);
        addControl(Reference.SUBCATEGORY);
        startNewRow();
        addControl(Reference.TEXT);
    }
}
