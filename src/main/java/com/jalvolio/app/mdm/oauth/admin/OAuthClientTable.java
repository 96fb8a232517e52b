package com.jalvolio.app.mdm.oauth.admin;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.OAuth20ClientConfig;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormListener;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;

import nextapp.echo2.app.Component;

/**
 * Table of OAuth client configurations. Forms opened from it reload the table, or just the edited
 * row, after a save or a delete.
 */
public class OAuthClientTable extends BaseTable {
	
	private static final long serialVersionUID = 1L;
	
	public OAuthClientTable() {
		super(OAuth20ClientConfig.DEFINITION);
		leftAlign(addColumn(OAuth20ClientConfig.CLIENT_ID, MessageVSM.CLIENT_APPLICATION_ACCESS_CLIENT_ID, true));
		leftAlign(addColumn(OAuth20ClientConfig.DISPLAY_NAME, MessageVSM.CLIENT_APPLICATION_ACCESS_CLIENT_NAME));
		leftAlign(addColumn(OAuth20ClientConfig.COMPONENT_ID, MessageVSM.CLIENT_APPLICATION_ACCESS_PROVIDER));
		leftAlign(addColumn(OAuth20ClientConfig.REDIRECT_URI, MessageVSM.CLIENT_APPLICATION_ACCESS_REDIRECT_URI));
		leftAlign(addColumn(OAuth20ClientConfig.ENABLED, MessageVSM.CLIENT_APPLICATION_ACCESS_CLIENT_ENABLED));
		
		// Add Cell Provider
		setCellProvider(new OAuthClientTableCellProvider(this));
		
		// Disable Table Queries
		super.setQueriesVisible(false);
	}
	
	private void leftAlign(BaseTableColumn col) {
		col.setAlignment(BaseAlignment.WEST);
	}
	
	/**
	 * Displays a Table row as a Form.
	 * 
	 * @param row Row index, or -1 for insert.
	 */
	@Override
	protected void showForm(BaseForm form, int row) {
		super.showForm(form, row);
		final OAuthClientTable table = this;
		form.addListener(new FormListener() {
			
			@Override
			public void formSaved(BaseForm form) {
				// A row of -1 means a new record was inserted, so there is no row to update. The
				// whole table is reloaded so the new record shows up; an edit only refreshes its
				// own row.
				if (row == -1) {
					// Refresh the table.
					table.refresh();
				} else {
					// Update the row.
					table.refreshRow(row);
				}
			}
			
			@Override
			public void formObjectSet(BaseForm form) {
				
			}
			
			@Override
			public void formDeleted(BaseForm form) {
				// A delete reloads the whole table because the deleted record's row no longer
				// exists.
				table.refresh();
			}
			
			@Override
			public void formCancelled(BaseForm form) {
				
			}
			
			@Override
			public void formModeChanged(BaseForm form) {
				
			}
			
			@Override
			public void formRelatedDataChanged(BaseForm form) {
				
			}
			
			@Override
			public void formReplaced(BaseForm oldForm, BaseForm newForm) {
				
			}
			
		});
	}
	
	
	/**
	 * Cell Provider which renders enabled column as boolean.
	 */
	private static class OAuthClientTableCellProvider extends DefaultTableCellProvider {
		
		private static final long serialVersionUID = 1L;

		/**
		 * Creates a new OAuthClientTableCellProvider
		 * 
		 * @param table the parent table
		 */
		public OAuthClientTableCellProvider(BaseTable table) {
			super(table);
		}
		
		/**
		 * Creates the cell component.
		 *
		 * @param row       the table row (indexed from 0)
		 * @param attribute the column attribute
		 *
		 * @return the component
		 */
		@Override
		public Component createTableCell(BaseTable table, int row, Attribute attribute) {
			// Only a numeric value exactly equal to 1 shows as enabled. A null value, a
			// non-number, or any other number such as 0 or 2 shows as false.
			if (OAuth20ClientConfig.ENABLED.equals(attribute)) {
				boolean enabled = false;
				Object enabledValue = table.getValueAt(row, attribute);
				if (enabledValue != null && enabledValue instanceof Number) {
					enabled = ((Number)enabledValue).intValue() == 1;
				}
				// Create Yes / No Label
				return new BaseLabel(enabled ? Message.TRUE : Message.FALSE);
			}
			// Create standard rendering
			return super.createTableCell(table, row, attribute);
		}
		
	}
	
}
