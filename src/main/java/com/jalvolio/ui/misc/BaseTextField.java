/*
 * Subclass of TextField that adds no behaviour; its constructor only calls the no-argument one.
 */
package com.jalvolio.ui.misc;

import nextapp.echo2.app.TextField;

/**
 * A one-line text field.
 */
public class BaseTextField extends TextField {

    private static final long serialVersionUID = 1L;

    public BaseTextField() {
        super();
    }
}
