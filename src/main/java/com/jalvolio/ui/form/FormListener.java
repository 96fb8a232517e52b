/*
 * Callbacks a form sends to listeners added to it, such as a dialog that closes itself when its
 * form is saved or deleted.
 */
package com.jalvolio.ui.form;

import java.util.EventListener;

/**
 * Told what happens to a form.
 */
public interface FormListener extends EventListener
{
    void formSaved(BaseForm form);

    void formCancelled(BaseForm form);

    void formDeleted(BaseForm form);

    void formObjectSet(BaseForm form);

    void formReplaced(BaseForm oldForm, BaseForm newForm);

    void formModeChanged(BaseForm form);

    void formRelatedDataChanged(BaseForm form);
}
