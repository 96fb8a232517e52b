package com.jalvolio.ui.form.control;

import java.util.Collection;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.FormMode;

/**
 * A list value shown as text (the items joined by commas) and edited in a popup by an editor
 * control.
 */
public class ListControl extends PopupControl
{
    private static final long serialVersionUID = 1L;

    private final FormControl _editor;

    public ListControl(Message label, FormControl editor)
    {
        super(ControlType.POPUP_FORM, label, false);
        _editor = editor;
    }

    public FormControl getEditor()
    {
        return _editor;
    }

    /** Opens the editor with the current list; OK takes the edited list. */
    @Override
    public void doPopup()
    {
        _editor.setMode(FormMode.EDIT);
        _editor.setValue(getValue());
        BaseDialog dialog = new BaseDialog(getLabel(), 600, 400, true, Buttons.OK_CANCEL);
        // OK takes all the rows of the editor's table, none of which need be selected
        dialog.setEnforceRowSelection(false);
        dialog.setContent(_editor);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d)
            {
                if (!d.isCanceled()) {
                    notifyPopupClosed(_editor.getValue());
                }
            }
        });
        dialog.setVisible(true);
    }

    @Override
    public Message getDisplayValue(Object value)
    {
        if (value instanceof Collection) {
            StringBuilder sb = new StringBuilder();
            for (Object o : (Collection<?>)value) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(super.getDisplayValue(o).getTranslatedText());
            }
            return new Message(sb.toString());
        }
        return super.getDisplayValue(value);
    }
}
