/*
 * Shows an entity name as a hyperlink cell. A click resolves the row's entity through
 * DataSourceSyncHelper and opens it with the application's drillTo form dialog. The table is
 * reloaded when that dialog closes.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;

import nextapp.echo2.app.event.ActionEvent;

class EntityNameHyperlinkCell extends HyperlinkTableCell
{
	/**
	 * Kept so the click can find the row's entity and later refresh the same table.
	 */
	private BaseTable _table;
	private int _row;
	
	public EntityNameHyperlinkCell(BaseTable table, int row, Attribute attribute, String entityName)
	{
		super(row, attribute, new Message(entityName), BaseAlignment.WEST, true);
		_table = table;
		_row = row;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		FormDialog dialog = null;
		// If resolving the entity or opening the form throws, an error dialog is shown and no
		// close listener is attached.
		try
		{
			dialog = Application.getInstance().drillTo(
					DataSourceSyncHelper.getInstance().getEntity(_table, _row));
		}catch (Exception ex)
		{
			new ErrorDialog(ex).setVisible(true);
			return;
		}
		
		dialog.setModal(true);
		
		// Refreshing on close lets changes made in the form show up in the list.
		dialog.addListener(new DialogListener()
		{
			@Override
			public void dialogClosed(BaseDialog dialog)
			{
				_table.refresh();
			}
		});
	}
}
