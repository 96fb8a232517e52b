/*
 * Edit action for categories that is disabled when the data source of the open form's category, or
 * of the table, is subscribe-only for categories, and enabled otherwise.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;

public class EditCategoryAction extends EditAction {

	public EditCategoryAction() {
		super(Category.DEFINITION);
	}

	public void resetState() {
		super.resetState();
		DataSource dataSource = null;
		BaseForm form = getForm();
		
		if(form != null) {
			if(FormMode.EDIT.equals(form.getMode())) return;
			Category category = (Category)form.getObject();
			dataSource = category.getDataSource();
		}else if(getTable() != null) {
			
			// The table is cast to CategoryTable without a type check, so this action must only be
			// attached to category tables.
			CategoryTable categoryTable = (CategoryTable)getTable();
			dataSource = categoryTable.getDataSource();
			
		}
		if(dataSource != null ) { 
			if(dataSource.isSubscribeOnly(Category.DEFINITION))	setEnabled(false);
			else setEnabled(true);
		}
	}

}
