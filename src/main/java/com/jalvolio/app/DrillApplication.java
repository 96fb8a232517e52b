package com.jalvolio.app;

import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.BaseDialog;

import nextapp.echo2.app.Window;

/**
 * An application entered from outside the workspace (a link from another application or a
 * mail): it shows one page of its own in its window, e.g. a dialog, and then sends the browser
 * on. Subclasses build the window in init().
 */
public abstract class DrillApplication extends Application {

    private static final long serialVersionUID = 1L;

    public DrillApplication() {
        super();
    }

    /**
     * Called by the dialog the application shows once it has done its work (e.g. a password was
     * changed): answers whether the application takes over from there. By default it does not,
     * and the dialog ends itself.
     */
    public boolean initUI(Window win, BaseDialog dialog) {
        return false;
    }
}
