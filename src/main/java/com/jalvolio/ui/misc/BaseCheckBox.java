package com.jalvolio.ui.misc;

import nextapp.echo2.app.CheckBox;

/**
 * A check box with a text.
 */
public class BaseCheckBox extends CheckBox {

    private static final long serialVersionUID = 1L;

    public BaseCheckBox(String text) {
        super(text);
    }
}
