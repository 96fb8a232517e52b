package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import nextapp.echo2.app.Component;

/**
 * The System sub-module of the Administration module: a node per category of system properties
 * and the jobs.
 */
public class SystemSubModule extends SubModule {

    private static final long serialVersionUID = 1L;

    public SystemSubModule(ModuleWithSubModules module) {
        super(module, Message.SYSTEM, "system");
    }

    /** The node itself shows nothing; its children do. */
    protected Component createContent() {
        return null;
    }

    protected SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        return new SystemSubModuleRoot(tree, parent, this);
    }
}
