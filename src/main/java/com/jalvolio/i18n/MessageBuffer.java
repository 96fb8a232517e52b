package com.jalvolio.i18n;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects messages and text into one message, translated when shown.
 */
public class MessageBuffer {

    private final List<Object> _parts = new ArrayList<Object>();

    public MessageBuffer append(Message message) {
        _parts.add(message);
        return this;
    }

    public MessageBuffer append(String text) {
        _parts.add(text);
        return this;
    }

    /** Length of the text collected so far (translated). */
    public int length() {
        return toString().length();
    }

    /** The collected parts as one message. */
    public Message toMessage() {
        Message result = new Message("");
        for (Object part : _parts) {
            result = result.append(part);
        }
        return result;
    }

    @Override
    public String toString() {
        return toMessage().getTranslatedText();
    }
}
