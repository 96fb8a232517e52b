package com.jalvolio.ui.misc;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.SplitPane;

/**
 * A resizable split pane with the given orientation (SplitPane.ORIENTATION_*) and divider
 * position in pixels.
 */
public class BaseSplitPane extends SplitPane {

    private static final long serialVersionUID = 1L;

    public BaseSplitPane(int orientation, int position) {
        super(orientation, new Extent(position));
        setResizable(true);
    }
}
