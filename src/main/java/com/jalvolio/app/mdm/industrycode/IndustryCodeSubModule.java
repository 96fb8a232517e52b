/*
 * Builds the navigation tree for industry codes. Two fixed branches, NAICS for type industry and
 * SIC for type sic, are followed by the submodule's query nodes and optional recently-viewed and
 * search nodes. Each branch lists the codes of its type that have no parent, filtered by row-level
 * security and ordered by name. Deeper levels come from each code's children set.
 */
package com.jalvolio.app.mdm.industrycode;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.module.table.RecentlyViewedNode;
import com.jalvolio.ui.module.table.SearchNode;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.module.table.TableSubModuleRoot;
import com.jalvolio.ui.module.tree.TreeSubModule;
import com.jalvolio.ui.module.tree.TreeSubModuleTreeNode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.Component;

/**
 * The Industry Codes submodule.
 */
public class IndustryCodeSubModule extends TreeSubModule {

    /**
     * Constructs an Industry Code submodule to be owned by a given module.
     *
     * @param module  The module that owns this submodule.
     */
    public IndustryCodeSubModule(ModuleWithSubModules module) {

        super(module, IndustryCode.DEFINITION);
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected List<? extends Persistent> getRootObjects() {

        // Top-level codes come from the per-type branch nodes, so this generic root lookup always
        // throws.
        throw new UnsupportedOperationException();
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected List<? extends Persistent> getChildObjects(Persistent parent) {

        // Wraps the parent's "children" attribute, cast to a set of persistents, as the child list
        // for the tree node.
        return new DefaultObjectList(
            (Set<Persistent>) parent.getValue("children"));
    }

    @Override
    protected BaseTable createTable() {

        return IndustryCode.DEFINITION.createDefaultTable();
    }

    @Override
    public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        // Uses a custom root so the type branches appear ahead of the standard query nodes.
        return new IndustryCodeSubModuleRoot(tree, parent, this);
    }

    /**
     * A branch node for one code type. It has no content panel of its own and holds only the
     * top-level codes of its type as children.
     */
    private static final class IndustryCodeRoot extends SubModuleTreeNode {
        private String _type;

        private IndustryCodeRoot(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Message label, String type) {
            super(tree, parent, subModule, label);
            _type = type;
        }

        @Override
        protected Component createContent() {
            return null;
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            // Top-level means PARENT is null. Combining this with the type keeps NAICS and SIC
            // roots in separate branches.
            ObjectQuery<IndustryCode> query = IndustryCode.DEFINITION
                                              .getRowLevelSecurity()
                                              .where(IndustryCode.TYPE.isEqualTo(_type)
                                                     .and(IndustryCode.PARENT.isNull()))
                                              .orderBy(IndustryCode.NAME);
            List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
            BaseTree               tree     = getTree();
            SubModule              subModule = getSubModule();
            for (IndustryCode code : query.execute()) {
                children.add(new TreeSubModuleTreeNode(tree, this, subModule, code));
            }
            return children;
        }
    }

    /**
     * Root node that puts the NAICS and SIC branches in front of the usual table-submodule
     * children.
     */
    private static final class IndustryCodeSubModuleRoot extends TableSubModuleRoot {
        private IndustryCodeSubModuleRoot(BaseTree tree, AbstractTreeNode parent, TableSubModule subModule) {
            super(tree, parent, subModule);
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            // Load the query nodes.
            BaseTree tree = getTree();
            TreeSubModule subModule = (TreeSubModule) getSubModule();
            ArrayList<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
            children.add(new IndustryCodeRoot(tree, this, subModule, MessageVSM.NAICS, "industry"));
            children.add(new IndustryCodeRoot(tree, this, subModule, MessageVSM.SIC, "sic"));
            for (ObjectQuery<? extends Persistent> query : subModule.getQueries()) {
                // When not everything is visible, queries under row-level security are hidden. So
                // are queries whose names begin with the ALL_TEXT message followed by a space.
                if (subModule.isAllVisible() || (!query.isRowLevelSecurity() && !query.getName().startsWith(Message.ALL_TEXT.append(" ")))) {
                    children.add(createQueryNode(tree, subModule, query));
                }
            }

            // We can only have RecentlyViewedNode's for single key BOD's.
            if (subModule.isRecentlyViewedVisible() && (subModule.getBusinessObjectDefinition() != null) && (subModule.getBusinessObjectDefinition().getKeyAttributes().size() == 1)) {
                // Added only when enabled and the definition has exactly one key attribute.
                children.add(new RecentlyViewedNode(tree, this, subModule));
            }

            // Add the search node if applicable.
            if (subModule.isSearchVisible()) {
                // The search node always comes last, after the branches, queries and
                // recently-viewed node.
                children.add(new SearchNode(tree, this, subModule));
            }

            return children;
        }
    }
}
