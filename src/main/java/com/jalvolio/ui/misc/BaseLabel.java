/*
 * A label that can take its text as a Message, translated when it is set, and that keeps a width
 * as a plain component property.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Label;

/**
 * A label showing a translated message or a plain text.
 */
public class BaseLabel extends Label {

    private static final long serialVersionUID = 1L;

    public static final String PROPERTY_WIDTH = "width";

    public BaseLabel(Message text) {
        super(text == null ? null : text.getTranslatedText());
    }

    public BaseLabel(String text) {
        super(text);
    }

    public void setWidth(Extent width) {
        setProperty(PROPERTY_WIDTH, width);
    }

    /**
     * Returns null while no width has been set.
     */
    public Extent getWidth() {
        return (Extent) getProperty(PROPERTY_WIDTH);
    }

    /**
     * A null message clears the text rather than failing.
     */
    public void setText(Message text) {
        setText(text == null ? null : text.getTranslatedText());
    }
}
