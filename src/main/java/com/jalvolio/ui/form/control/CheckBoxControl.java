/*
 * A check box whose value is a Boolean. Clicks are passed on as the control's action event, and
 * Boolean values are shown as Yes or No.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A yes/no input. The value is a Boolean.
 */
public class CheckBoxControl extends FormControl
{
    private static final long serialVersionUID = 1L;

    public CheckBoxControl()
    {
        this(null);
    }

    public CheckBoxControl(Message label)
    {
        this(label, false);
    }

    public CheckBoxControl(Message label, boolean required)
    {
        super(ControlType.CHECKBOX, new CheckBox(), label, required);
        ((CheckBox)getControl()).addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                fireActionPerformed();
            }
        });
    }

    @Override
    public Message getDisplayValue(Object value)
    {
        if (value instanceof Boolean) {
            // Other values, including null, fall back to the base control's display text.
            return ((Boolean)value).booleanValue() ? Message.YES_BIG_Y : Message.NO_BIG_N;
        }
        return super.getDisplayValue(value);
    }

    @Override
    protected void setControlValue(Object value)
    {
        // Non-Boolean values are read through their text, so the string "true" in any letter case
        // checks the box, while null or any other text clears it.
        boolean selected = value instanceof Boolean ? ((Boolean)value).booleanValue()
            : value != null && Boolean.valueOf(value.toString()).booleanValue();
        ((CheckBox)getControl()).setSelected(selected);
    }

    @Override
    protected Object getControlValue()
    {
        // The result is always a Boolean, so an unchecked box gives FALSE rather than null.
        return Boolean.valueOf(((CheckBox)getControl()).isSelected());
    }
}
