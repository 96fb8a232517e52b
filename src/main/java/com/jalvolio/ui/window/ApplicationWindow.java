package com.jalvolio.ui.window;

import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.module.Module;

import java.util.List;

import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Window;

/**
 * The browser window of an application: the workspace of its modules (header and module tabs),
 * or an empty pane for applications that only show dialogs.
 */
public class ApplicationWindow extends Window {

    private static final long serialVersionUID = 1L;

    public ApplicationWindow() {
        super();
        setContent(new ContentPane());
    }

    public ApplicationWindow(String title, List<Module> modules) {
        super();
        setTitle(title);
        setContent(ComponentFactory.getInstance().createApplicationContentPane(modules));
    }
}
