/*
 * A number input built on a TextField. setControlValue writes the number as text passed through
 * Format.toTypedText. getControlValue trims the typed text, converts it with Format.toPlainText
 * and parses it into the Java class of _type, or into BigDecimal when there is no type or the
 * class is another one; unreadable text gives null, as empty text does. validateValue reports
 * unreadable text first, then the optional range bounds, then the required check. View mode uses
 * _format when one is given.
 */
package com.jalvolio.ui.form.control;

import java.math.BigDecimal;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;

import nextapp.echo2.app.TextField;

/**
 * A number input, typed with the separators of the user's number format. The typed text is
 * turned into the Java class of the given type.
 */
public class NumberControl extends FormControl
{
    private static final long serialVersionUID = 1L;

    private final Type _type;
    private final int _precision;
    private final Format _format;
    /**
     * Both bounds stay null until set and are then checked independently; values are compared as
     * doubles.
     */
    private Integer _rangeMin;
    private Integer _rangeMax;

    public NumberControl(Message label, boolean required, Type type, int precision, Format format)
    {
        super(ControlType.TEXT_FIELD, new TextField(), label, required);
        _type = type;
        _precision = precision;
        _format = format;
    }

    public TextField getTextComponent()
    {
        return (TextField)getControl();
    }

    /** The smallest value accepted. */
    public void setRangeMin(int min)
    {
        _rangeMin = Integer.valueOf(min);
    }

    /** The largest value accepted. */
    public void setRangeMax(int max)
    {
        _rangeMax = Integer.valueOf(max);
    }

    public int getPrecision()
    {
        return _precision;
    }

    @Override
    public Message getDisplayValue(Object value)
    {
        if (value instanceof Number && _format != null) {
            return new Message(_format.getFormattedValue(value));
        }
        return super.getDisplayValue(value);
    }

    @Override
    protected void setControlValue(Object value)
    {
        String text = "";
        if (value instanceof BigDecimal) {
            // toPlainString avoids exponent notation, so a BigDecimal of 1E+3 is written as
            // "1000".
            text = ((BigDecimal)value).toPlainString();
        } else if (value != null) {
            text = value.toString();
        }
        getTextComponent().setText(Format.toTypedText(text));
    }

    @Override
    protected Object getControlValue()
    {
        return parse(getTextComponent().getText());
    }

    /**
     * @return the number for the text, or null for empty or unreadable text
     */
    protected Object parse(String text)
    {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        text = Format.toPlainText(text.trim());
        try {
            // No type means BigDecimal; for example type Integer with text "12" gives 12.
            Class<?> c = _type == null ? BigDecimal.class : _type.getJavaClass();
            // "12.5" or an out-of-range "3000000000" throws NumberFormatException here for
            // Integer, which becomes null below.
            if (c == Integer.class) {
                return Integer.valueOf(text);
            } else if (c == Long.class) {
                return Long.valueOf(text);
            } else if (c == Short.class) {
                return Short.valueOf(text);
            } else if (c == Double.class) {
                return Double.valueOf(text);
            } else if (c == Float.class) {
                return Float.valueOf(text);
            }
            // Any class not listed above is parsed as BigDecimal too.
            return new BigDecimal(text);
        }
        catch (NumberFormatException e) {
            // Null looks the same as empty input, so validateValue checks the raw text to tell the
            // two apart.
            return null;
        }
    }

    @Override
    public void validateValue() throws ValidationException
    {
        String text = getTextComponent().getText();
        // Only non-blank text that fails to parse counts, and only in edit mode; for example "abc"
        // gives INVALID_NUMBER.
        if (isEditMode() && text != null && text.trim().length() > 0 && getControlValue() == null) {
            throw new ValidationException(new Message("INVALID_NUMBER"));
        }
        Object value = getValue();
        if (value instanceof Number) {
            double d = ((Number)value).doubleValue();
            // With min 1 and max 10, 10.5 fails the max test and 0 fails the min test.
            if ((_rangeMin != null && d < _rangeMin.intValue()) || (_rangeMax != null && d > _rangeMax.intValue())) {
                // Both bounds are passed as arguments, null for one not set.
                throw new ValidationException(new Message("VALUE_OUT_OF_RANGE").args(_rangeMin, _rangeMax));
            }
        }
        // The required check runs last, after format and range are known good.
        super.validateValue();
    }
}
