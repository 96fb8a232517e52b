/*
 * Translate action for categories, limited by its base rule to rows whose data source is named
 * Master.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.app.mdm.hierarchy.HierarchyTranslateAction;
import com.jalvolio.model.mdm.Category;

public class TranslateCategoryAction extends HierarchyTranslateAction {

	public TranslateCategoryAction() {
		super(Category.DEFINITION);
		setBaseRule(Category.dataSource().name().isEqualTo("Master"));
	}
	
	

	
}
