/*
 * Edits a value as text in a TextField, or in whatever TextComponent a subclass passes in. Every
 * action of the component is forwarded through fireActionPerformed. setControlValue turns a value
 * into text and getControlValue turns text back into a value, converting through the attribute's
 * type when its Java class is not String. Null becomes empty text, and empty text becomes null.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.action.HyperlinkAction;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.text.TextComponent;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A one-line text input. An empty field gives null.
 */
public class TextFieldControl extends FormControl
{
    private static final long serialVersionUID = 1L;

    /**
     * Only stored and returned by this class.
     */
    private HyperlinkAction _hyperlinkAction;

    public TextFieldControl()
    {
        this(null, false);
    }

    public TextFieldControl(Message label)
    {
        this(label, false);
    }

    public TextFieldControl(Message label, boolean required)
    {
        this(label, required, 0);
    }

    public TextFieldControl(Message label, boolean required, int maxLength)
    {
        this(ControlType.TEXT_FIELD, new TextField(), label, required);
        // A length of zero or less leaves the component's limit unset.
        if (maxLength > 0) {
            setMaxLength(maxLength);
        }
    }

    /**
     * @param text the text component edited (a text field or a text area)
     */
    protected TextFieldControl(ControlType controlType, TextComponent text, Message label, boolean required)
    {
        super(controlType, text, label, required);
        text.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                fireActionPerformed();
            }
        });
    }

    public TextComponent getTextComponent()
    {
        return (TextComponent)getControl();
    }

    public void setMaxLength(int maxLength)
    {
        getTextComponent().setMaximumLength(maxLength);
    }

    @Override
    public void setWidth(Extent width)
    {
        getTextComponent().setWidth(width);
    }

    @Override
    public Extent getWidth()
    {
        return getTextComponent().getWidth();
    }

    public HyperlinkAction getHyperlinkAction()
    {
        return _hyperlinkAction;
    }

    public void setHyperlinkAction(HyperlinkAction hyperlinkAction)
    {
        _hyperlinkAction = hyperlinkAction;
    }

    @Override
    protected void setControlValue(Object value)
    {
        String text;
        if (value == null) {
            text = "";
        } else if (value instanceof String) {
            text = (String)value;
        } else {
            // Other values show the translated display text, so reading back depends on the
            // attribute type's toValue accepting that text.
            text = getDisplayValue(value).getTranslatedText();
        }
        getTextComponent().setText(text);
    }

    @Override
    protected Object getControlValue()
    {
        String text = getTextComponent().getText();
        if (text == null || text.length() == 0) {
            return null;
        }
        // Example: for an attribute whose type's Java class is not String, text "42" goes through
        // toValue; with no attribute or no type, the text is returned as it is.
        if (getAttribute() != null && getAttribute().getType() != null
            && getAttribute().getType().getJavaClass() != String.class) {
            return getAttribute().getType().toValue(text);
        }
        return text;
    }
}
