package com.jalvolio.ui.style.anduin;

import nextapp.echo2.app.MutableStyle;

/**
 * A style of the product's look and feel: a set of component property values.
 */
public class AnduinStyle extends MutableStyle {

    private static final long serialVersionUID = 1L;

    public AnduinStyle() {
        super();
    }
}
