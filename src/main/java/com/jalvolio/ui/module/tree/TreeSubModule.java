package com.jalvolio.ui.module.tree;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.module.table.TableSubModuleRoot;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A table sub-module whose objects also form a tree (e.g. codes with parent codes): the root
 * objects are nodes under the sub-module's node, each with its child objects below it.
 */
public abstract class TreeSubModule extends TableSubModule {

    private static final long serialVersionUID = 1L;

    protected TreeSubModule(ModuleWithSubModules module, BusinessObjectDefinition<? extends Persistent> definition) {
        super(module, definition);
    }

    /** The objects at the top of the tree. */
    @SuppressWarnings("rawtypes")
    protected abstract List<? extends Persistent> getRootObjects();

    /** The objects below the given one. */
    @SuppressWarnings("rawtypes")
    protected abstract List<? extends Persistent> getChildObjects(Persistent parent);

    List<? extends Persistent> childObjects(Persistent parent) {
        return getChildObjects(parent);
    }

    protected SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        return new TableSubModuleRoot(tree, parent, this) {
            private static final long serialVersionUID = 1L;

            protected Collection<? extends AbstractTreeNode> createChildren() {
                List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
                for (Persistent object : getRootObjects()) {
                    children.add(new TreeSubModuleTreeNode(getTree(), this, TreeSubModule.this, object));
                }
                children.addAll(super.createChildren());
                return children;
            }
        };
    }
}
