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

import java.util.List;
import java.util.Set;

/**
 * The Categories submodule: the category tree (top-level categories, then their children) and the
 * category table with one query per data source that has categories.
 */
public class CategorySubModule extends TreeSubModule {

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

	@Override
	protected BaseTable createTable() {
		BaseTable table = new CategoryTable();
		for (DataSource ds : DataSource.getDataSourcesWithSubscriptionOptions(Category.DEFINITION, false)) {
			ObjectQuery<Category> fromQuery = Category.select()
					.where(Category.dataSource().id().isEqualTo(ds.getId()))
					.orderBy(Category.CODE);
			fromQuery.setName(MessageVSM.FROM_SOURCE.args(ds));
			table.addQuery(fromQuery);
		}
		return table;
	}
}
