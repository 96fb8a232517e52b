package com.jalvolio.ui.module.action;

import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

/**
 * A sub-module that runs an action when its node is clicked, instead of showing content.
 */
public abstract class ActionSubModule extends SubModule {

    private static final long serialVersionUID = 1L;

    private final Action _action;

    protected ActionSubModule(ModuleWithSubModules module, Action action) {
        super(module, action.getText(), null);
        _action = action;
    }

    public Action getAction() {
        return _action;
    }

    /**
     * Shown unless the user's groups take it away (revokeSubModule) and none grants it: it runs an
     * action on the user's own things (My Profile).
     */
    public boolean isAllowed() {
        return !Boolean.FALSE.equals(getGrantedVisible());
    }

    protected Component createContent() {
        return null;
    }

    protected SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        return new SubModuleTreeNode(tree, parent, this, getLabel()) {
            private static final long serialVersionUID = 1L;

            protected Collection<? extends AbstractTreeNode> createChildren() {
                return Collections.<AbstractTreeNode>emptyList();
            }

            public boolean isLeaf() {
                return true;
            }

            public void doTreeNodeClicked() {
                super.doTreeNodeClicked();
                _action.actionPerformed(new ActionEvent(this, "action"));
            }
        };
    }
}
