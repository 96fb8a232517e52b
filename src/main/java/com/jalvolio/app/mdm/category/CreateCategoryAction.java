/*
 * Insert action for categories whose enabled state follows the data source, taken from the open
 * form's category or else from the category table: disabled when it is subscribe-only for
 * categories, enabled otherwise.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.ui.action.InsertAction;

public class CreateCategoryAction extends InsertAction {

	public CreateCategoryAction() {
		super(Category.DEFINITION);
	}
	
	public void resetState() {
		super.resetState();
		DataSource dataSource = null;
		if(getForm() != null) {
			Category category = (Category)((CategoryForm)getForm()).getObject();
			dataSource = category.getDataSource();
		}else if(getTable() != null && getTable() instanceof CategoryTable) {
			CategoryTable categoryTable = (CategoryTable)getTable();
			dataSource = categoryTable.getDataSource();
		}
		// With no resolvable data source, the state left by the base reset stands.
		if(dataSource != null ) { 
			if(dataSource.isSubscribeOnly(Category.DEFINITION))	setEnabled(false);
			else setEnabled(true);
		}
	}
}
