/*
 * Decides when the activate action for categories is enabled. From a category table, it needs the
 * discontinued row-level security view and a selection whose records all have a master data
 * source. From a form, it needs a non-edit mode, a master data source and a discontinued record
 * state.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.app.mdm.hierarchy.HierarchyActivateAction;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;

import java.util.Collection;
import java.util.Iterator;

public class ActivateCategoryAction extends HierarchyActivateAction {
	public ActivateCategoryAction() {
		super(Category.DEFINITION);
		// The base rule limits the action to records whose record state is not 0.
		setBaseRule(Category.RECORD_STATE.isNotEqualTo(0));
	}

	public void resetState() {
		super.resetState();
		
		BaseForm form = this.getForm();
		
		if (form == null) {
			if ((this.getTable() != null) && (this.getTable() instanceof CategoryTable)) {
				CategoryTable table = (CategoryTable)this.getTable();
				
				// With no row-level security set, the enabled state stays as super.resetState left
				// it.
				if (table.getRowLevelSecurity() != null) {
					
					if (!table.getRowLevelSecurity().getName().equals(MessageVSM.DISCONTINUED)) {
						this.setEnabled(false);
					} else {
						this.setEnabled(true);
						Collection<Persistent> selected = this.getTable().getSelectedObjects();
						// An empty selection disables the action, and a single record that has no
						// data source or a non-master one disables it for the whole selection.
						if (selected.size() >= 1) {
							for (Persistent item : selected) {
								Category category = (Category) item;
								if ((category.getDataSource() == null) || !category.getDataSource().isMaster()) {
									this.setEnabled(false);
									break;
								}
							}
						} else {
							this.setEnabled(false);
						}
					}
				}
			}
		} else {
			this.setEnabled(false);
			if (FormMode.EDIT.equals(form.getMode())) {
				return;	// On an Edit panel, this icon should NOT be enabled ever.
			}
			
			Category record = (Category) form.getObject();
			DataSource dataSource = record.getDataSource();
			if ((dataSource == null) || (!record.getDataSource().isMaster())) {
				return;
			}
			
			if ((record.getRecordState().equals(Category.RECORD_STATE_DISCONTINUED))) {
				this.setEnabled(true);
			}
		}
	}
	
}
