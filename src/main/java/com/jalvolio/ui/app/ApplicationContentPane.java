/*
 * Builds the window content: a header over a module tab pane, both made through overridable
 * factory methods and stacked in a vertical split whose top part takes the header's height (50
 * pixels by default). When the header asks for it and the tab pane has a search field, the field
 * goes into the header's welcome row.
 */
package com.jalvolio.ui.app;

import com.jalvolio.ui.module.Module;

import java.util.List;

import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.SplitPane;

/**
 * The content of the application window: the header on top, the module tabs below.
 */
public class ApplicationContentPane extends ContentPane {

    private static final long serialVersionUID = 1L;

    private final ApplicationHeader _header;
    private final ApplicationTabbedPane _tabbedPane;

    public ApplicationContentPane(List<Module> modules) {
        super();
        _header = createApplicationHeader(modules);
        _tabbedPane = createApplicationTabbedPane(modules);
        if (_header.showInsertSearchView() && _tabbedPane.getSearchField() != null) {
            _header.getWelcomeRow().add(_tabbedPane.getSearchField());
        }
        SplitPane split = new SplitPane(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM, new Extent(_header.getHeight()));
        split.add(_header);
        split.add(_tabbedPane);
        add(split);
    }

    /**
     * Runs inside the constructor, before any subclass field initializers.
     */
    protected ApplicationHeader createApplicationHeader(List<Module> modules) {
        return new ApplicationHeader(modules);
    }

    protected ApplicationTabbedPane createApplicationTabbedPane(List<Module> modules) {
        return new ApplicationTabbedPane(modules);
    }


}
