package com.jalvolio.ui.form.control;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.format.Format;

import nextapp.echo2.app.TextField;

/**
 * A date input, typed in the user's date format (see {@link Format#getPattern()}), with the time
 * of day when it is visible (a date alone is then read as midnight). The value is a
 * java.util.Date; text the user left as shown gives back the value shown, time and all.
 */
public class DateControl extends FormControl
{
    private static final long serialVersionUID = 1L;

    private boolean _timeVisible;

    public DateControl()
    {
        this(null, false);
    }

    public DateControl(Message label, boolean required)
    {
        super(ControlType.TEXT_FIELD, new TextField(), label, required);
        ((TextField)getControl()).setToolTipText(getPattern());
    }

    /** The time of day is shown and typed as well. */
    public void setTimeVisible()
    {
        setTimeVisible(true);
    }

    public void setTimeVisible(boolean visible)
    {
        _timeVisible = visible;
        ((TextField)getControl()).setToolTipText(getPattern());
        setControlValue(getStoredValue());
    }

    private String getPattern()
    {
        return (_timeVisible ? Format.DATE_WITH_TIME : Format.DATE).getPattern();
    }

    @Override
    public Message getDisplayValue(Object value)
    {
        if (value instanceof Date) {
            return new Message((_timeVisible ? Format.DATE_WITH_TIME : Format.DATE).getFormattedValue(value));
        }
        return super.getDisplayValue(value);
    }

    @Override
    protected void setControlValue(Object value)
    {
        ((TextField)getControl()).setText(value instanceof Date
            ? new SimpleDateFormat(getPattern()).format((Date)value) : value == null ? "" : value.toString());
    }

    @Override
    protected Object getControlValue()
    {
        String text = ((TextField)getControl()).getText();
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        Object stored = getStoredValue();
        if (stored instanceof Date && text.trim().equals(new SimpleDateFormat(getPattern()).format((Date)stored))) {
            return stored;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat(getPattern());
            f.setLenient(false);
            return f.parse(text.trim());
        }
        catch (ParseException e) {
            if (!_timeVisible) {
                return null;
            }
        }
        // with the time visible, a date alone is that day at midnight
        SimpleDateFormat f = new SimpleDateFormat(Format.DATE.getPattern());
        f.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = f.parse(text.trim(), position);
        return position.getIndex() == text.trim().length() ? date : null;
    }

    @Override
    public void validateValue() throws ValidationException
    {
        String text = ((TextField)getControl()).getText();
        if (isEditMode() && text != null && text.trim().length() > 0 && getControlValue() == null) {
            throw new ValidationException(new Message("INVALID_DATE"));
        }
        super.validateValue();
    }
}
