/*
 * The reporting module: its tree has a single table sub-module over the Report definition, the
 * tree pane is 225 wide, and no inbox is shown.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.Report;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.table.TableSubModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The reporting (Clarity) module: the reports offered to the user, in a table.
 */
public class ClarityModule extends ModuleWithSubModules {

    private static final long serialVersionUID = 1L;

    public ClarityModule() {
        super(new Message("Clarity"), new Message("Reports"), "table", 225);
        // This runs before the sub-modules are first made, so getSubModules adds no inbox root.
        setInboxVisible(false);
    }

    protected List<SubModule> createSubModules() {
        List<SubModule> subModules = new ArrayList<SubModule>();
        // Report.DEFINITION supplies the sub-module's label (its plural) and its icon.
        subModules.add(new TableSubModule(this, Report.DEFINITION) {
            private static final long serialVersionUID = 1L;
        });
        return subModules;
    }
}
