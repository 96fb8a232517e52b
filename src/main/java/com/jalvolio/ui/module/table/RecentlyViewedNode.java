/*
 * A leaf node under a table sub-module. When clicked, it fills the sub-module's table with the
 * objects whose keys the application has recorded as recently viewed for that type. The table is
 * not owned by the node. It comes from TableSubModule.getTable(), the same table that SearchNode
 * shows and resets, so each click reloads it.
 */
package com.jalvolio.ui.module.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Lists the objects of the sub-module's type the user opened lately in this session.
 */
public class RecentlyViewedNode extends SubModuleTreeNode {

    private static final long serialVersionUID = 1L;

    public RecentlyViewedNode(BaseTree tree, AbstractTreeNode parent, TableSubModule subModule) {
        super(tree, parent, subModule, new Message("Recently Viewed"));
        setIconName("clock");
    }

    protected Collection<? extends AbstractTreeNode> createChildren() {
        return Collections.<AbstractTreeNode>emptyList();
    }

    public boolean isLeaf() {
        return true;
    }

    /**
     * This returns the sub-module's shared table rather than a new one. The cached content
     * therefore follows the latest search or reset.
     */
    protected Component createContent() {
        return ((TableSubModule) getSubModule()).getTable();
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void doTreeNodeClicked() {
        TableSubModule subModule = (TableSubModule) getSubModule();
        BusinessObjectDefinition definition = subModule.getBusinessObjectDefinition();
        BaseTable table = subModule.getTable();
        // The list is used without a null check, so getRecentlyViewed must return a list, possibly
        // an empty one.
        List<Serializable> keys = Application.getInstance().getRecentlyViewed(definition);
        // An empty key list resets the table instead of running a query with an empty key set.
        if (keys.isEmpty()) {
            table.reset();
        } else {
            // This selects the objects of the type whose key attribute is one of the recorded
            // keys.
            table.search(definition.select().where(definition.getKeyAttribute().isContainedIn(keys)));
        }
        super.doTreeNodeClicked();
    }
}
