package com.jalvolio.ui.tab;

import nextapp.echo2.app.Label;

/**
 * Left edge of a tab button; the style sheet sizes it by the style "ts" (selected) or "tus"
 * (not selected).
 */
public class TabButtonLeft extends Label {

    private static final long serialVersionUID = 1L;

    public TabButtonLeft(boolean selected) {
        setSelected(selected);
    }

    public void setSelected(boolean selected) {
        setStyleName(selected ? "ts" : "tus");
    }
}
