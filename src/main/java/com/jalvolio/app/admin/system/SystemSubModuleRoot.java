/*
 * Builds the children of the System tree node: one leaf per distinct property category, in the
 * order the categories first appear among all properties, then a single leaf listing the jobs. A
 * category leaf creates a PropertyPane for its category. The jobs leaf creates the default job
 * table and runs its default query. Both kinds of leaf report themselves as leaves and have empty
 * child lists.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.app.admin.property.PropertyPane;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * The root node of the System sub-module: one child per category of system properties (showing
 * its property pane) and one listing the jobs. The children list may be added to.
 */
class SystemSubModuleRoot extends SubModuleTreeNode {

    private static final long serialVersionUID = 1L;

    SystemSubModuleRoot(BaseTree tree, AbstractTreeNode parent, SubModule subModule) {
        super(tree, parent, subModule, subModule.getLabel());
    }

    protected Collection<AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        List<Message> categories = new ArrayList<Message>();
        for (PropertyDefinition property : PropertyManager.getInstance().getProperties(null, null)) {
            Message category = property.getCategory();
            // Categories are compared with equals against a list, so each appears once, at its
            // first position. Properties without a category get no node. Example: properties in
            // categories A, B, A give the nodes A and B.
            if (category != null && !categories.contains(category)) {
                categories.add(category);
                children.add(new PropertyCategoryNode(getTree(), this, getSubModule(), category));
            }
        }
        // The jobs node always comes last, after every category node.
        children.add(new JobsNode(getTree(), this, getSubModule()));
        return children;
    }

    /** Shows the property pane of one category. */
    private static class PropertyCategoryNode extends SubModuleTreeNode {
        private static final long serialVersionUID = 1L;

        private final Message _category;

        PropertyCategoryNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Message category) {
            super(tree, parent, subModule, category);
            _category = category;
            setIconName("properties");
        }

        protected Component createContent() {
            // A new pane is built on every call, so it reads the property values as they stand at
            // that moment.
            return new PropertyPane(_category);
        }

        protected Collection<? extends AbstractTreeNode> createChildren() {
            return new ArrayList<AbstractTreeNode>();
        }

        /**
         * Returns true together with the empty child list above, so this node is a leaf.
         */
        public boolean isLeaf() {
            return true;
        }
    }

    /** Lists the jobs. */
    private static class JobsNode extends SubModuleTreeNode {
        private static final long serialVersionUID = 1L;

        JobsNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule) {
            super(tree, parent, subModule, Message.JOB);
            setIconName("job");
        }

        protected Component createContent() {
            BaseTable table = Job.DEFINITION.createDefaultTable();
            // The default query is run on the table before it is returned as the content.
            table.executeDefaultQuery();
            return table;
        }

        protected Collection<? extends AbstractTreeNode> createChildren() {
            return new ArrayList<AbstractTreeNode>();
        }

        public boolean isLeaf() {
            return true;
        }
    }
}
