package com.jalvolio.ui.misc.expression;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

/**
 * A tree of the attributes of a business object type, to choose an attribute (or attribute path)
 * from. The child factory decides what is shown.
 */
public class AttributeTree extends BaseTree {

    private static final long serialVersionUID = 1L;

    private final BusinessObjectDefinition<? extends Persistent> _definition;
    private final AttributeTreeNodeChildFactory _childFactory;

    public AttributeTree(BusinessObjectDefinition<? extends Persistent> definition, AttributeTreeNodeChildFactory childFactory) {
        super();
        _definition = definition;
        _childFactory = childFactory != null ? childFactory
                : new DefaultAttributeTreeNodeChildFactory(AttributeSelectionMode.DEFAULT);
        for (AttributeTreeNode node : _childFactory.createChildren(this, null, definition, null)) {
            addNode(node);
        }
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _definition;
    }

    public AttributeTreeNodeChildFactory getChildFactory() {
        return _childFactory;
    }

    /** The attribute of the selected node when it may be chosen, else null. */
    public Attribute getSelectedAttribute() {
        AbstractTreeNode node = getSelectedNode();
        if (node instanceof AttributeTreeNode) {
            Attribute attribute = ((AttributeTreeNode) node).getAttribute();
            if (_childFactory.isValidSelection(attribute)) {
                return attribute;
            }
        }
        return null;
    }
}
