package com.jalvolio.ui.form;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;

/**
 * A dialog showing a form. OK and Cancel go to the form; a save closes the dialog.
 */
public class FormDialog extends BaseDialog implements FormListener
{
    private static final long serialVersionUID = 1L;

    private BaseForm _form;
    private final boolean _hasOk;

    public FormDialog(BaseForm form, Buttons buttons, boolean modal)
    {
        super(createTitle(form), form.getPreferredWidth(), form.getPreferredHeight(), modal, buttons);
        _hasOk = buttons != null && buttons.hasOk();
        setForm(form);
    }

    private static Message createTitle(BaseForm form)
    {
        Persistent object = form.getObject();
        if (object != null && object.getDefinition() != null) {
            String name = object.getDefinition().getName().getTranslatedText();
            return new Message(object.isSaved() ? name + ": " + object.toDisplay() : name);
        }
        return form.getBusinessObjectDefinition() == null ? Message.BLANK : form.getBusinessObjectDefinition().getName();
    }

    public BaseForm getForm()
    {
        return _form;
    }

    /** Shows the form in the dialog, in place of the one shown before. */
    public void setForm(BaseForm form)
    {
        if (_form != null) {
            _form.removeListener(this);
        }
        _form = form;
        form.addListener(this);
        form.setOwnButtons(!_hasOk);
        if (form.isPrefersMaximized()) {
            setMaximized(true);
        }
        if (form.getOkButtonLabel() != null) {
            setOkButtonLabel(form.getOkButtonLabel());
        }
        setContent(form);
    }

    /** OK: in edit mode the form saves; in view mode the dialog closes. */
    @Override
    public void doOK()
    {
        if (_form.getMode() == FormMode.VIEW) {
            super.doOK(false);
        } else {
            _form.doOK();
        }
    }

    /** Cancel: the form forgets its changes and the dialog closes. */
    @Override
    public void doCancel()
    {
        if (_form.getMode() != FormMode.VIEW) {
            _form.cancelChanges();
        }
        super.doCancel();
    }

    /** Closes the dialog once its form is saved. */
    public void closeFormAfterSave(BaseForm form)
    {
        close();
    }

    public void formSaved(BaseForm form)
    {
        closeFormAfterSave(form);
    }

    public void formCancelled(BaseForm form)
    {
    }

    public void formDeleted(BaseForm form)
    {
        close();
    }

    public void formObjectSet(BaseForm form)
    {
    }

    public void formReplaced(BaseForm oldForm, BaseForm newForm)
    {
    }

    public void formModeChanged(BaseForm form)
    {
    }

    public void formRelatedDataChanged(BaseForm form)
    {
    }
}
