package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

/**
 * A line of fixed text on a form; it holds no input.
 */
public class TextControl extends FormControl
{
    private static final long serialVersionUID = 1L;

    public TextControl(Message text)
    {
        super(ControlType.CUSTOM, null, null, false);
        setValue(text);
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
