/*
 * Represents one object of a TreeSubModule in the navigation tree. The node's label is
 * String.valueOf of the object, and its content is the form built by the object's own definition.
 * Children come from the sub-module's childObjects for this object, each wrapped in another node
 * of this class that resolves its own children the same way.
 */
package com.jalvolio.ui.module.tree;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * A node for one object of a tree sub-module: its children are the object's child objects and
 * its content is the object's form.
 */
public class TreeSubModuleTreeNode extends SubModuleTreeNode {

    private static final long serialVersionUID = 1L;

    private final Persistent _object;

    public TreeSubModuleTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Persistent object) {
        super(tree, parent, subModule, new Message(String.valueOf(object)));
        _object = object;
    }

    public Persistent getObject() {
        return _object;
    }

    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        // The cast requires the sub-module to be a TreeSubModule; a null list yields an empty
        // child list rather than an exception.
        List<? extends Persistent> objects = ((TreeSubModule) getSubModule()).childObjects(_object);
        if (objects != null) {
            for (Persistent child : objects) {
                children.add(new TreeSubModuleTreeNode(getTree(), this, getSubModule(), child));
            }
        }
        return children;
    }

    protected Component createContent() {
        return _object.getDefinition().createForm(_object);
    }
}
