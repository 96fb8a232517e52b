/*
 * A multi-line form of the text control: it passes a TextArea to TextFieldControl's protected
 * constructor, sets a default size of 300 by 80, and returns null for empty text.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.TextArea;

/**
 * A multi-line text input. An empty area gives null.
 */
public class TextAreaControl extends TextFieldControl
{
    private static final long serialVersionUID = 1L;

    public TextAreaControl(Message label)
    {
        this(label, false);
    }

    public TextAreaControl(Message label, boolean required)
    {
        super(ControlType.TEXT_AREA, new TextArea(), label, required);
        getTextComponent().setWidth(new Extent(300));
        getTextComponent().setHeight(new Extent(80));
    }

    @Override
    public TextArea getTextComponent()
    {
        return (TextArea)getControl();
    }

    public void setHeight(Extent height)
    {
        getTextComponent().setHeight(height);
    }

    @Override
    protected Object getControlValue()
    {
        String text = getTextComponent().getText();
        // Unlike TextFieldControl, the text is returned as it is, with no conversion through the
        // attribute's type.
        return text == null || text.length() == 0 ? null : text;
    }
}
