package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;

/**
 * A note: a label in small italics that wraps.
 */
public class NoteLabel extends BaseLabel {

    private static final long serialVersionUID = 1L;

    public NoteLabel(Message text) {
        super(text);
        setFont(BaseFont.DEFAULT_ITALIC);
        setLineWrap(true);
    }
}
