/*
 * Wraps a push button as a form control that carries no value: setControlValue ignores its input
 * and getControlValue returns null. A click is passed on as the control's own action event.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A push button on a form. It holds no value; pressing it tells the action listeners.
 */
public class ButtonControl extends FormControl
{
    private static final long serialVersionUID = 1L;

    public ButtonControl(Message text)
    {
        // A null text gives an empty caption. The control has no label and is never required.
        super(ControlType.CUSTOM, new Button(text == null ? "" : text.getTranslatedText()), null, false);
        getButton().addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                fireActionPerformed();
            }
        });
        setMode(com.jalvolio.ui.form.FormMode.EDIT);
    }

    public Button getButton()
    {
        return (Button)getControl();
    }

    /**
     * Always reports edit mode, whatever mode is set on the control.
     */
    @Override
    protected boolean isEditMode()
    {
        return true;
    }

    @Override
    protected void setControlValue(Object value)
    {
    }

    @Override
    protected Object getControlValue()
    {
        return null;
    }
}
