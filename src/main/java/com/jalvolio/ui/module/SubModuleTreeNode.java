package com.jalvolio.ui.module;

import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import nextapp.echo2.app.Component;

/**
 * A node of a sub-module's tree; its content shows on the right when it is selected.
 */
public abstract class SubModuleTreeNode extends AbstractTreeNode {

    private static final long serialVersionUID = 1L;

    private final SubModule _subModule;
    private Component _content;

    /**
     * @param value what the node stands for; a Message is also its text, anything else is shown
     *        by its string form
     */
    protected SubModuleTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Object value) {
        super(tree, parent, value);
        _subModule = subModule;
        if (subModule != null && getIconName() == null) {
            setIconName(subModule.getIconName());
        }
    }

    public SubModule getSubModule() {
        return _subModule;
    }

    /** The node's content; by default the sub-module's. */
    protected Component createContent() {
        return _subModule == null ? null : _subModule.getContent();
    }

    /** The content shown for this node, made on first use. */
    public Component getContent() {
        if (_content == null) {
            _content = createContent();
        }
        return _content;
    }

}
