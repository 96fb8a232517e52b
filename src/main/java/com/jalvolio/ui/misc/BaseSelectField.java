/*
 * A plain drop-down list, built with the no-argument constructor, adding no behaviour.
 */
package com.jalvolio.ui.misc;

import nextapp.echo2.app.SelectField;

/**
 * A drop-down list.
 */
public class BaseSelectField extends SelectField {

    private static final long serialVersionUID = 1L;

    public BaseSelectField() {
        super();
    }
}
