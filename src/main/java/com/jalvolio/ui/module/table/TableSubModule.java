package com.jalvolio.ui.module.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.List;

import nextapp.echo2.app.Component;

/**
 * A sub-module that lists the objects of a business object type in a table. Its tree node has
 * one child per query of the table (a click runs the query), plus "recently viewed" and
 * "search" nodes.
 */
public abstract class TableSubModule extends SubModule {

    private static final long serialVersionUID = 1L;

    private BaseTable _table;
    private boolean _allVisible = true;
    private boolean _searchable = true;
    private boolean _searchVisible = true;
    private boolean _recentlyViewedVisible = true;
    private boolean _insertable = true;

    protected TableSubModule(ModuleWithSubModules module, BusinessObjectDefinition<? extends Persistent> definition) {
        super(module, definition);
    }

    protected TableSubModule(ModuleWithSubModules module, BusinessObjectDefinition<? extends Persistent> definition, Message label) {
        super(module, definition, label);
    }

    /** Makes the table; by default the type's default table. */
    protected BaseTable createTable() {
        return getBusinessObjectDefinition().createDefaultTable();
    }

    /** Prepares a new table (called once, after createTable). */
    protected void initTable(BaseTable table) {
        if (!_insertable) {
            table.removeInsertAction();
        }
    }

    /** The sub-module's table, made on first use. */
    public BaseTable getTable() {
        if (_table == null) {
            _table = createTable();
            initTable(_table);
        }
        return _table;
    }

    /** The table the query's node shows; by default the sub-module's table. */
    public BaseTable getTable(ObjectQuery<? extends Persistent> query) {
        return getTable();
    }

    protected Component createContent() {
        return getTable();
    }

    /** The queries of the table. */
    public List<ObjectQuery<? extends Persistent>> getQueries() {
        return getTable().getQueries();
    }

    protected SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        return new TableSubModuleRoot(tree, parent, this);
    }

    /** Whether row-level-security and "All ..." queries get nodes too. */
    public boolean isAllVisible() {
        return _allVisible;
    }

    public void setAllVisible(boolean allVisible) {
        _allVisible = allVisible;
    }

    public boolean isSearchable() {
        return _searchable;
    }

    /** A sub-module that is not searchable has no search node either. */
    public void setSearchable(boolean searchable) {
        _searchable = searchable;
    }

    public boolean isSearchVisible() {
        return _searchable && _searchVisible;
    }

    public void setSearchVisible(boolean searchVisible) {
        _searchVisible = searchVisible;
    }

    public boolean isRecentlyViewedVisible() {
        return _recentlyViewedVisible;
    }

    public void setRecentlyViewedVisible(boolean recentlyViewedVisible) {
        _recentlyViewedVisible = recentlyViewedVisible;
    }


    /** A sub-module that is not insertable offers no insert action in its table. */
    public void setInsertable(boolean insertable) {
        _insertable = insertable;
    }
}
