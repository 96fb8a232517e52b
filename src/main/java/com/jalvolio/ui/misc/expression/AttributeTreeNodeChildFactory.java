package com.jalvolio.ui.misc.expression;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;

/**
 * Decides which attributes an attribute tree shows under a node, and which may be chosen.
 */
public interface AttributeTreeNodeChildFactory {

    /**
     * The nodes under the given node: the attributes of bod when parentAttribute is null (the top
     * of the tree), else the attributes reached through parentAttribute.
     */
    ArrayList<AttributeTreeNode> createChildren(BaseTree tree, AttributeTreeNode parentTreeNode,
            BusinessObjectDefinition<? extends Persistent> bod, Attribute parentAttribute);

    /** Whether the user may choose the attribute. */
    boolean isValidSelection(Attribute attribute);
}
