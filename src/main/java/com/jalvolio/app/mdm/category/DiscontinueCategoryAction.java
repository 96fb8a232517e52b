/*
 * Discontinue action for categories that applies only to rows not yet discontinued. It is hidden
 * for external data sources and for the one named Spend, and disabled for subscribe-only ones.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.app.mdm.hierarchy.HierarchyDiscontinueAction;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;

import java.util.Collection;

public class DiscontinueCategoryAction extends HierarchyDiscontinueAction {

	public DiscontinueCategoryAction() {
		super(Category.DEFINITION);
		setBaseRule(Category.RECORD_STATE.isNotEqualTo(Category.RECORD_STATE_DISCONTINUED));
	}

	public void resetState() {
		super.resetState();
		DataSource dataSource = null;
		BaseForm form = getForm();
		if(form != null ) {
			// In edit mode only the base reset applies.
			if(FormMode.EDIT.equals(form.getMode())) return;
			Category category = (Category)form.getObject();
			dataSource = category.getDataSource();
			if(dataSource!=null){
			if ((dataSource.isExternal())||(dataSource.getName().equals("Spend"))){
				setVisible(false);
			}else if (dataSource.isSubscribeOnly(Category.DEFINITION))
				setEnabled(false);
			else{
				// From a form it is enabled only for a master category whose record state is 0,
				// and any other case keeps the state from the base reset.
				if((category.getDataSource().isMaster()) && (category.getRecordState().equals(0))  )
					setEnabled(true);
				}	
		}
		}else{
			if(getTable() != null && getTable() instanceof CategoryTable) {
				CategoryTable categoryTable = (CategoryTable)getTable();
				dataSource = categoryTable.getDataSource();
			}
			if(dataSource!=null){
			if ((dataSource.isExternal())||(dataSource.getName().equals("Spend")))
				setVisible(false);
			else if (dataSource.isSubscribeOnly(Category.DEFINITION))
				setEnabled(false);
			else{
				// From the table it needs at least one selected row, and an empty selection
				// disables it.
				Collection<Persistent> selectedObjects = getTable().getSelectedObjects();
				if(selectedObjects.size() < 1 ) setEnabled(false);
				else setEnabled(true);
					}
			}
		}
	}
}
