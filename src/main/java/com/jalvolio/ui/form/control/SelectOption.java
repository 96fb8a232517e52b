/*
 * Pairs a stored code with the message shown for it. Equality and hash use the code alone, so
 * options with the same code and different labels are equal, and SelectControl finds one by an
 * equal SelectOption.
 */
package com.jalvolio.ui.form.control;

import java.io.Serializable;

import com.jalvolio.i18n.Message;

/**
 * An option of a select control: the stored code and the text shown for it.
 */
public class SelectOption implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Object _code;
    private final Message _message;

    public SelectOption(Object code, Message message)
    {
        _code = code;
        _message = message;
    }

    public Object getCode()
    {
        return _code;
    }

    public Message getMessage()
    {
        return _message;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof SelectOption) {
            Object other = ((SelectOption)obj)._code;
            return _code == null ? other == null : _code.equals(other);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return _code == null ? 0 : _code.hashCode();
    }

    @Override
    public String toString()
    {
        // Without a message the code's text is shown, through String.valueOf.
        return _message == null ? String.valueOf(_code) : _message.getTranslatedText();
    }
}
