/*
 * Builds one shared style sheet when the class loads and serves component styles plus a table of
 * look-and-feel values. The constructor first fills that table with defaults, then calls
 * registerLookAndFeel so that a subclass can replace entries through register, and last adds
 * fixed-size styles for the left and right tab edges. Style classes read the values back with
 * getStyledProperty.
 */
package com.jalvolio.ui.style.ibm;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.style.anduin.AnduinStyle;
import com.jalvolio.ui.tab.TabButtonLeft;
import com.jalvolio.ui.tab.TabButtonRight;

import java.util.EnumMap;
import java.util.Map;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.MutableStyleSheet;

/**
 * The product's style sheet: component styles plus the look-and-feel property values
 * (see {@link StyledProperty}) that subclasses change in {@link #registerLookAndFeel()}.
 */
public class IBMStyleSheet extends MutableStyleSheet {

    private static final long serialVersionUID = 1L;

    /**
     * Created while the class initializes and of this class itself, so getInstance gives a sheet
     * whose registerLookAndFeel does nothing and which carries the default values.
     */
    private static final IBMStyleSheet s_instance = new IBMStyleSheet();

    /**
     * A field initializer, so the map exists before the constructor body calls register; it holds
     * one value per property, and the last one registered wins.
     */
    private final Map<StyledProperty, Object> _properties = new EnumMap<StyledProperty, Object>(StyledProperty.class);

    protected IBMStyleSheet() {
        super();
        registerDefaults();
        // Runs after registerDefaults, so an override replaces a default. It also runs before a
        // subclass's own field initializers, so an override cannot yet rely on fields set there.
        registerLookAndFeel();
        // The tab edge labels pick "ts" when selected and "tus" when not, so a selected edge is 8
        // by 24 pixels and an unselected one 8 by 22.
        addStyle(TabButtonLeft.class, "ts", tabEdgeStyle(8, 24));
        addStyle(TabButtonLeft.class, "tus", tabEdgeStyle(8, 22));
        addStyle(TabButtonRight.class, "ts", tabEdgeStyle(8, 24));
        addStyle(TabButtonRight.class, "tus", tabEdgeStyle(8, 22));
    }

    public static IBMStyleSheet getInstance() {
        return s_instance;
    }

    private static AnduinStyle tabEdgeStyle(int width, int height) {
        AnduinStyle style = new AnduinStyle();
        style.setProperty("width", new Extent(width));
        style.setProperty("height", new Extent(height));
        return style;
    }

    private void registerDefaults() {
        register(StyledProperty.BRANDING_COLOR, BaseColor.JALVOLIO_BLUE);
        register(StyledProperty.HEADER_BACKGROUND, BaseColor.JALVOLIO_BLUE);
        register(StyledProperty.HEADER_FOREGROUND, BaseColor.DEFAULT_WHITE);
        register(StyledProperty.HEADER_ROLLOVER_BACKGROUND, BaseColor.DEFAULT_WHITE);
        register(StyledProperty.HEADER_ROLLOVER_FOREGROUND, BaseColor.JALVOLIO_BLUE);
        register(StyledProperty.TITLE_BAR_BACKGROUND, BaseColor.JALVOLIO_BLUE);
        register(StyledProperty.TITLE_BAR_FOREGROUND, BaseColor.DEFAULT_WHITE);
        register(StyledProperty.GENERAL_TAB_LEFT_INSET, 5);
        register(StyledProperty.APP_TAB_BACKGROUND, BaseColor.GRAY242);
        register(StyledProperty.APP_TAB_FOREGROUND, BaseColor.GRAY70);
        register(StyledProperty.APP_TAB_SEPARATOR, BaseColor.GRAY);
        register(StyledProperty.SELECTED_APP_TAB_FOREGROUND, BaseColor.JALVOLIO_BLUE);
        register(StyledProperty.SELECTED_APP_TAB_BORDER, 3);
        register(StyledProperty.FORM_TAB_BACKGROUND, BaseColor.GRAY242);
        register(StyledProperty.FORM_TAB_FOREGROUND, BaseColor.GRAY70);
        register(StyledProperty.FORM_TAB_SEPARATOR, BaseColor.GRAY);
        register(StyledProperty.SELECTED_FORM_TAB_FOREGROUND, BaseColor.JALVOLIO_BLUE);
        register(StyledProperty.SELECTED_FORM_TAB_BORDER, 3);
        register(StyledProperty.SEARCH_BACKGROUND, BaseColor.DEFAULT_WHITE);
        register(StyledProperty.SEARCH_FOREGROUND, BaseColor.GRAY70);
        register(StyledProperty.MENU_BACKGROUND, BaseColor.DEFAULT_WHITE);
        register(StyledProperty.MENU_FOREGROUND, BaseColor.GRAY70);
        register(StyledProperty.MENU_BORDER, 1);
        register(StyledProperty.SUB_MENU_BORDER, 1);
        register(StyledProperty.SELECTED_ITEM_BACKGROUND, BaseColor.JALVOLIO_BLUE);
        register(StyledProperty.SELECTED_ITEM_FOREGROUND, BaseColor.DEFAULT_WHITE);
        register(StyledProperty.ALIGN_HEADER_LOGO, 1);
    }

    /** Subclasses give the look-and-feel properties their own values here. */
    protected void registerLookAndFeel() {
    }

    /**
     * Replaces any value registered earlier for the property.
     */
    protected void register(StyledProperty property, Object value) {
        _properties.put(property, value);
    }

    /**
     * Returns null for a property that was never registered.
     */
    public Object getStyledProperty(StyledProperty property) {
        return _properties.get(property);
    }

    /**
     * The name shown to users is a message built from the toString text.
     */
    public Message getDisplayName() {
        return new Message(toString());
    }

    public String toString() {
        return "IBM";
    }
}
