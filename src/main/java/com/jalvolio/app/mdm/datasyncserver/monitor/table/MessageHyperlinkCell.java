/*
 * Renders a generic view link in a row that, when clicked, shows the row's full message text in a
 * modal dialog. It serves both DataSyncRecord and DataSyncAuditRecord rows.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.DataSyncAuditRecord;
import com.jalvolio.model.mdm.DataSyncRecord;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;

import nextapp.echo2.app.event.ActionEvent;

class MessageHyperlinkCell extends HyperlinkTableCell
{
	/**
	 * The row index is fixed when the cell is built, and the object is read again from the table
	 * on each click.
	 */
	private BaseTable _table;
	private int _row;
	
	public MessageHyperlinkCell(BaseTable table, int row, Attribute attribute)
	{
		super(row, attribute, MessageVSM.VIEW, BaseAlignment.WEST, true);
		_table = table;
		_row = row;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		MessageDialog dialog = null;
		try
		{
			Persistent p = _table.getObject(_row);
			String msg = null;
			
			// A row of any other type leaves msg null, and that null is still wrapped in a Message
			// for the dialog.
			if (p instanceof DataSyncRecord)
				msg = ((DataSyncRecord)p).getMESSAGE();
			else if (p instanceof DataSyncAuditRecord)
				msg = ((DataSyncAuditRecord)p).getMESSAGE();
			
			dialog = new MessageDialog(MessageVSM.DATA_SYNC_RECORD_MESSAGE, new Message(msg), Buttons.OK);
		}catch (Exception ex)
		{
			// Any failure while reading the row or building the dialog shows an error dialog and
			// returns before the modal dialog is displayed.
			new ErrorDialog(ex).setVisible(true);
			return;
		}
		
		dialog.setModal(true);
		dialog.setVisible(true);
	}
}
