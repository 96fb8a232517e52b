package com.jalvolio.ui.tab;

import nextapp.echo2.app.Label;

/**
 * Right edge of a tab button; the style sheet sizes it by the style "ts" (selected) or "tus"
 * (not selected).
 */
public class TabButtonRight extends Label {

    private static final long serialVersionUID = 1L;

    public TabButtonRight(boolean selected) {
        setSelected(selected);
    }

    public void setSelected(boolean selected) {
        setStyleName(selected ? "ts" : "tus");
    }
}
