/*
 * Delete action for categories that never applies to rows already marked deleted. Outside edit
 * mode it is disabled for data sources that are subscribe-only for categories and enabled for all
 * others.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.app.hierarchy.DeleteHierarchyAction;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;

public class DeleteCategoryAction extends DeleteHierarchyAction{

	public DeleteCategoryAction() {
		super(Category.DEFINITION);
		setBaseRule(Category.RECORD_STATE.isNotEqualTo(Category.RECORD_STATE_DELETED));
	}
	
	public void resetState() {
		super.resetState();
		DataSource dataSource = null;
		BaseForm form = getForm();
		if(form != null ) {
			// In edit mode the base reset decides alone and the data source is not checked.
			if(FormMode.EDIT.equals(form.getMode())) return;
			Category category = (Category)form.getObject();
			dataSource = category.getDataSource();
		}else if(getTable() != null && getTable() instanceof CategoryTable) {
			CategoryTable categoryTable = (CategoryTable)getTable();
			dataSource = categoryTable.getDataSource();
		}
		// When neither the form nor a category table yields a data source, the base state is kept.
		if(dataSource != null ) { 
			if(dataSource.isSubscribeOnly(Category.DEFINITION))	setEnabled(false);
			else setEnabled(true);
		}
	}
	
}
