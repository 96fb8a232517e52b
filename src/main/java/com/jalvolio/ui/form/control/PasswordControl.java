/*
 * A password input whose view text never shows the value: null gives empty text, and anything else
 * gives a fixed mask. Empty input reads back as null, so the inherited required check catches an
 * empty field.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

import nextapp.echo2.app.PasswordField;

/**
 * A password input; the value is never shown in view mode.
 */
public class PasswordControl extends FormControl
{
    private static final long serialVersionUID = 1L;

    public PasswordControl(Message label, boolean required)
    {
        super(ControlType.PASSWORD, new PasswordField(), label, required);
    }

    @Override
    public Message getDisplayValue(Object value)
    {
        // The mask is eight asterisks whatever the password's length.
        return new Message(value == null ? "" : "********");
    }

    @Override
    protected void setControlValue(Object value)
    {
        ((PasswordField)getControl()).setText(value == null ? "" : value.toString());
    }

    @Override
    protected Object getControlValue()
    {
        String text = ((PasswordField)getControl()).getText();
        // An empty field becomes null rather than "", so getValue gives null for no input.
        return text == null || text.length() == 0 ? null : text;
    }
}
