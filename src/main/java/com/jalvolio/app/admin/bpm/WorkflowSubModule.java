package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;

/**
 * The Workflow sub-module of the Administration module: the business processes (workflows) that
 * run when objects are created, changed or acted on.
 */
public class WorkflowSubModule extends TableSubModule {

    private static final long serialVersionUID = 1L;

    public WorkflowSubModule(ModuleWithSubModules module) {
        super(module, BusinessProcess.DEFINITION, Message.WORKFLOW);
        setIconName("workflow");
    }
}
