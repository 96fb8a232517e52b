/*
 * Keeps one column as the dialog's content and rebuilds its labels whenever the message changes;
 * only a Message is remembered for getMessage.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.misc.BaseLabel;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * A dialog that shows a message (one label per line of text) with the given buttons.
 */
public class MessageDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    private final Column _column = new Column();
    private Message _message;

    public MessageDialog(Message title, Message message, Buttons buttons) {
        super(title, 450, 200, true, buttons);
        _column.setInsets(new Insets(10));
        _column.setCellSpacing(new Extent(4));
        setContent(_column);
        setMessage(message);
    }

    /** A dialog whose message is text already translated. */
    public MessageDialog(Message title, String message, Buttons buttons) {
        // Casting null selects the Message constructor, which shows empty text until the string
        // replaces it.
        this(title, (Message) null, buttons);
        setMessage(message);
    }

    public void setMessage(Message message) {
        _message = message;
        showText(message == null ? "" : message.getTranslatedText());
    }

    /** Shows text already translated. */
    public void setMessage(String text) {
        // Clears the stored Message so getMessage does not return an earlier one.
        _message = null;
        showText(text);
    }

    private void showText(String text) {
        // Old labels go first, so a new message replaces the text rather than appending to it.
        _column.removeAll();
        // The -1 limit keeps trailing empty lines, so "a\n" yields two labels.
        for (String line : String.valueOf(text).split("\n", -1)) {
            BaseLabel label = new BaseLabel(line);
            label.setLineWrap(true);
            _column.add(label);
        }
    }

    public Message getMessage() {
        return _message;
    }
}
