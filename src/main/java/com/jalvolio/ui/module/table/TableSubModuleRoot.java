/*
 * Builds the navigation-tree node for a TableSubModule and decides which children it gets.
 * createChildren reads the queries from the sub-module's table, filters them by the sub-module's
 * flags, and adds one leaf node per query, then a recently viewed node and a search node when
 * allowed. Every query node and the root itself show a table obtained from the sub-module, so they
 * share its table unless getTable(query) is overridden.
 */
package com.jalvolio.ui.module.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;

/**
 * The tree node of a table sub-module: its children are the table's queries, the recently
 * viewed objects and the search.
 */
public class TableSubModuleRoot extends SubModuleTreeNode {

    private static final long serialVersionUID = 1L;

    public TableSubModuleRoot(BaseTree tree, AbstractTreeNode parent, TableSubModule subModule) {
        super(tree, parent, subModule, subModule.getLabel());
    }

    protected Collection<? extends AbstractTreeNode> createChildren() {
        BaseTree tree = getTree();
        TableSubModule subModule = (TableSubModule) getSubModule();
        ArrayList<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        for (ObjectQuery<? extends Persistent> query : subModule.getQueries()) {
            // With isAllVisible false, a query keeps its node only if it is not row-level-security
            // and its name does not begin with Message.ALL_TEXT followed by a space; with it true,
            // every query gets a node.
            if (subModule.isAllVisible() || (!query.isRowLevelSecurity() && !query.getName().startsWith(Message.ALL_TEXT.append(" ")))) {
                children.add(createQueryNode(tree, subModule, query));
            }
        }
        // The null check on the definition must come first so getKeyAttributes is never called on
        // null; a definition with zero or several key attributes gets no recently viewed node.
        if (subModule.isRecentlyViewedVisible() && subModule.getBusinessObjectDefinition() != null
                && subModule.getBusinessObjectDefinition().getKeyAttributes().size() == 1) {
            children.add(new RecentlyViewedNode(tree, this, subModule));
        }
        // isSearchVisible is false whenever the sub-module is not searchable, whatever
        // setSearchVisible was given.
        if (subModule.isSearchVisible()) {
            children.add(new SearchNode(tree, this, subModule));
        }
        return children;
    }

    /** The node that runs the given query of the table. */
    protected AbstractTreeNode createQueryNode(BaseTree tree, TableSubModule subModule, final ObjectQuery<? extends Persistent> query) {
        return new SubModuleTreeNode(tree, this, subModule, query.getName()) {
            private static final long serialVersionUID = 1L;

            protected Collection<? extends AbstractTreeNode> createChildren() {
                return Collections.<AbstractTreeNode>emptyList();
            }

            public boolean isLeaf() {
                return true;
            }

            protected Component createContent() {
                return ((TableSubModule) getSubModule()).getTable(query);
            }

            public void doTreeNodeClicked() {
                ((TableSubModule) getSubModule()).getTable(query).executeQuery(query);
                super.doTreeNodeClicked();
            }
        };
    }

    protected Component createContent() {
        return ((TableSubModule) getSubModule()).getTable();
    }
}
