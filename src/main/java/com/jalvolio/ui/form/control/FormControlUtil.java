package com.jalvolio.ui.form.control;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;

/**
 * Helpers for form controls.
 */
public class FormControlUtil
{
    private FormControlUtil()
    {
    }

    /**
     * Fills the form's controls that show attributes reached through the relation attribute
     * with the values of the related object (null values when it is null).
     *
     * @param related the object the relation now points to
     * @param form the form whose controls are updated
     * @param definition the definition of the form's object
     * @param relation the attribute of the form's object that points to the related object
     */
    public static void updateRelatedObjectControls(Persistent related, BaseForm form,
        BusinessObjectDefinition<? extends Persistent> definition, Attribute relation)
    {
        Persistent object = form.getObject();
        object.setValue(relation, related);
        for (FormControl control : form.getControls()) {
            Attribute attribute = control.getAttribute();
            if (attribute != null && definition.isRelatedAttribute(relation, attribute)) {
                control.setValue(related == null ? null : object.getValue(attribute));
            }
        }
    }
}
