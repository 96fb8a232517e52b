package com.jalvolio.app.mdm.category;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.tree.TreeSubModule;
import com.jalvolio.ui.table.BaseTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Categories submodule: the category tree (top-level categories, then their children) and the
 * category table with one query per data source that has categories.
 */
public class CategorySubModule extends TreeSubModule {

	/** The tables of the views other than the row-level security, by view. */
	private final Map<ObjectQuery<? extends Persistent>, BaseTable> _viewTables = new HashMap<ObjectQuery<? extends Persistent>, BaseTable>();

	public CategorySubModule(ModuleWithSubModules module) {
		super(module, Category.DEFINITION);
	}

	/** Top-level categories (no parent) within the row-level security, by name. */
	@Override
	protected List<? extends Persistent> getRootObjects() {
		ObjectQuery<Category> query = Category.DEFINITION.getRowLevelSecurity()
				.where(Category.PARENT.isNull())
				.orderBy(Category.NAME);
		return query.execute();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected List<? extends Persistent> getChildObjects(Persistent parent) {
		return new DefaultObjectList((Set<Persistent>) parent.getValue("children"));
	}

	/** The table of the master data source's categories, whose actions the category table keeps. */
	@Override
	protected BaseTable createTable() {
		CategoryTable table = new CategoryTable();
		table.setDataSource(DataSource.getMaster());
		for (DataSource ds : DataSource.getDataSourcesWithSubscriptionOptions(Category.DEFINITION, false)) {
			ObjectQuery<Category> fromQuery = Category.select()
					.where(Category.dataSource().id().isEqualTo(ds.getId()))
					.orderBy(Category.CODE);
			fromQuery.setName(MessageVSM.FROM_SOURCE.args(ds));
			table.addQuery(fromQuery);
		}
		return table;
	}

	/**
	 * Each other view (Discontinued, a source's categories) shows in a category table of its own
	 * whose row-level security it is: the category table offers Activate only there and makes the
	 * other sources' categories read-only, taking the actions off for good.
	 */
	@Override
	public BaseTable getTable(ObjectQuery<? extends Persistent> query) {
		BaseTable table = getTable();
		if (query == table.getRowLevelSecurity()) {
			return table;
		}
		BaseTable view = _viewTables.get(query);
		if (view == null) {
			view = new CategoryTable();
			view.setRowLevelSecurity(query);
			_viewTables.put(query, view);
		}
		return view;
	}
}
