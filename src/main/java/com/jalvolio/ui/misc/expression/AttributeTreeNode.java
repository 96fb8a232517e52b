/*
 * One node of an AttributeTree holding an attribute and labelled with its form label; opening the
 * node asks the tree's child factory for the attributes under it.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.ui.tree.AbstractTreeNode;

import java.util.Collection;

/**
 * A node of an attribute tree: one attribute (path); one that points to objects opens to the
 * attributes of those objects.
 */
public class AttributeTreeNode extends AbstractTreeNode {

    private static final long serialVersionUID = 1L;

    private final Attribute _attribute;

    public AttributeTreeNode(AttributeTree tree, AttributeTreeNode parent, Attribute attribute) {
        super(tree, parent, attribute);
        _attribute = attribute;
        setDisplayValue(attribute.getFormLabel());
    }

    public Attribute getAttribute() {
        return _attribute;
    }

    public AttributeTree getAttributeTree() {
        return (AttributeTree) getTree();
    }

    /**
     * Passes this node's attribute as the parent, so the children can extend the path that leads
     * here.
     */
    protected Collection<? extends AbstractTreeNode> createChildren() {
        return getAttributeTree().getChildFactory().createChildren(getTree(), this,
                getAttributeTree().getBusinessObjectDefinition(), _attribute);
    }

    /**
     * Only attributes whose type is a business object definition can open; a null attribute counts
     * as a leaf.
     */
    public boolean isLeaf() {
        return _attribute == null || !(_attribute.getType() instanceof BusinessObjectDefinition);
    }
}
