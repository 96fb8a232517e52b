package com.jalvolio.ui.app;

import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.style.ibm.IBMStyleSheet;
import com.jalvolio.ui.window.ApplicationWindow;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Window;

/**
 * An application whose window is the workspace of its modules.
 */
public abstract class ApplicationWithModules extends Application {

    private static final long serialVersionUID = 1L;

    private final String _title;
    private List<Module> _windowModules;

    public ApplicationWithModules() {
        this(null);
    }

    public ApplicationWithModules(String title) {
        super();
        _title = title;
    }

    /** Every module of the application. */
    public abstract List<Module> getAllModules();

    /** The modules the signed-in user may see. */
    public List<Module> getAllowedModules() {
        List<Module> allowed = new ArrayList<Module>();
        for (Module module : getAllModules()) {
            if (module.isAllowed()) {
                allowed.add(module);
            }
        }
        return allowed;
    }

    public String getTitle() {
        return _title != null ? _title : ComponentFactory.getInstance().getProductName();
    }

    public Window init() {
        setStyleSheet(IBMStyleSheet.getInstance());
        _windowModules = getAllowedModules();
        _win = new ApplicationWindow(getTitle(), _windowModules);
        return _win;
    }

    /** Builds the workspace again, e.g. after the locale changed. */
    protected void refreshWindow() {
        if (_win != null) {
            _windowModules = getAllowedModules();
            _win.setContent(ComponentFactory.getInstance().createApplicationContentPane(_windowModules));
        }
    }

    /** The sub-module selected in the tree of the module shown now, or null. */
    public SubModule getSelectedSubModule() {
        if (_windowModules != null) {
            for (Module module : _windowModules) {
                if (module.isSelected() && module instanceof ModuleWithSubModules) {
                    return ((ModuleWithSubModules) module).getSelectedSubModule();
                }
            }
        }
        return null;
    }
}
