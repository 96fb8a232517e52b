/*
 * A leaf node that shows the sub-module's shared table and resets it on every click, so the user
 * starts a search from an empty table. The same table is reused by RecentlyViewedNode, which loads
 * it with recent objects.
 */
package com.jalvolio.ui.module.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;

/**
 * Shows the sub-module's table emptied, ready for the user's search.
 */
public class SearchNode extends SubModuleTreeNode {

    private static final long serialVersionUID = 1L;

    public SearchNode(BaseTree tree, AbstractTreeNode parent, TableSubModule subModule) {
        super(tree, parent, subModule, Message.SEARCH);
        setIconName("search");
    }

    protected Collection<? extends AbstractTreeNode> createChildren() {
        return Collections.<AbstractTreeNode>emptyList();
    }

    public boolean isLeaf() {
        return true;
    }

    /**
     * This is the same table instance that the other nodes of the sub-module show, not a copy.
     */
    protected Component createContent() {
        return ((TableSubModule) getSubModule()).getTable();
    }

    /**
     * Content is made only once, so the reset runs on each click. It clears whatever the Recently
     * Viewed node or an earlier search left in the table.
     */
    public void doTreeNodeClicked() {
        ((TableSubModule) getSubModule()).getTable().reset();
        super.doTreeNodeClicked();
    }
}
