package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A value chosen in a popup: a read-only text showing the value, a button that opens the popup
 * and, optionally, a button that clears the value. Subclasses open their popup in
 * {@link #doPopup()} and hand the result to {@link #notifyPopupClosed(Object)}.
 */
public abstract class PopupControl extends FormControl
{
    private static final long serialVersionUID = 1L;

    private final TextField _text = new TextField();
    private final Button _button = new Button("...");
    private final Button _clearButton = new Button("x");

    public PopupControl(ControlType controlType, Message label, boolean required)
    {
        super(controlType, new Row(), label, required);
        _text.setEnabled(false);
        getControl().add(_text);
        getControl().add(_button);
        getControl().add(_clearButton);
        _button.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                doPopup();
            }
        });
        _clearButton.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                notifyPopupClosed(null);
            }
        });
        _clearButton.setVisible(!required);
    }

    /** Opens the popup. */
    public abstract void doPopup();

    /**
     * Takes the popup's result as the new value and tells the action listeners.
     */
    public void notifyPopupClosed(Object newValue)
    {
        setValue(newValue);
        fireActionPerformed();
    }

    public Button getButton()
    {
        return _button;
    }

    public TextField getTextComponent()
    {
        return _text;
    }

    public void setShowClearButton(boolean show)
    {
        _clearButton.setVisible(show);
    }

    @Override
    public void setRequired(boolean required)
    {
        super.setRequired(required);
        _clearButton.setVisible(!required);
    }

    /** Shows the value in the text field. */
    protected void setTextfieldValue(Object value)
    {
        _text.setText(value == null ? "" : getDisplayValue(value).getTranslatedText());
    }

    @Override
    protected void setControlValue(Object value)
    {
        setTextfieldValue(value);
    }

    /** The value is kept by the control, not by the text field. */
    @Override
    protected Object getControlValue()
    {
        return getStoredValue();
    }
}
