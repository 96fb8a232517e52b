/*
 * Builds the header style from the shared style sheet's header background and foreground values.
 * They are read once, when the style is constructed, so it keeps them even if the sheet's values
 * change later.
 */
package com.jalvolio.ui.style.ibm.app;

import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.style.anduin.AnduinStyle;
import com.jalvolio.ui.style.ibm.IBMStyleSheet;

import nextapp.echo2.app.Component;

/**
 * Style of the application header: the style sheet's header colours.
 */
public class ApplicationHeaderStyle extends AnduinStyle {

    private static final long serialVersionUID = 1L;

    public ApplicationHeaderStyle() {
        super();
        IBMStyleSheet sheet = IBMStyleSheet.getInstance();
        setProperty(Component.PROPERTY_BACKGROUND, sheet.getStyledProperty(StyledProperty.HEADER_BACKGROUND));
        setProperty(Component.PROPERTY_FOREGROUND, sheet.getStyledProperty(StyledProperty.HEADER_FOREGROUND));
    }
}
