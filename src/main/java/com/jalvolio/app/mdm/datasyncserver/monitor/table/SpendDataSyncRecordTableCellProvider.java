/*
 * Supplies the cells for spend-side data sync records. It overrides the same two
 * DataSyncRecordTableCellProvider hooks as the other providers. Each row is labelled with the
 * translated supplier text. The entity column is shown as plain text with no click behaviour.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.TableCell;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

public class SpendDataSyncRecordTableCellProvider extends DataSyncRecordTableCellProvider {

	private static final long serialVersionUID = 1L;

	public SpendDataSyncRecordTableCellProvider(DsfBaseTable table) {
		super(table);
	}

	@Override
	protected String getEntityName(BaseTable table, int rowIndex)
			throws Exception {
		// The table and row are ignored, so all rows carry the same label.
		return(MessageVSM.SUPPLIER.getTranslatedText());
	}

	@Override
	protected Component getEntityLink(BaseTable table, int row,
			Attribute attribute, String entityName, String entityId) {
		// Plain, non-clickable cell
		return new TableCell(entityName, row, BaseAlignment.WEST, true);
	}

	/**
	 * Hyperlink variant whose click opens a contract summary page in a new browser window, built
	 * from the spend web base URL and the stored entity id, instead of drilling into a form.
	 */
	private static class SpendEntityNameHyperlinkCell extends EntityNameHyperlinkCell {

		private static final long serialVersionUID = 1L;
		private final String entityId;

		public SpendEntityNameHyperlinkCell(BaseTable table, int row,
				Attribute attribute, String entityName, String entityId) {
			super(table, row, attribute, entityName);
			this.entityId = entityId;
		}

		public void actionPerformed(ActionEvent e) {
			// The entity id is appended as the value of the last query parameter, after the fixed
			// handler and summary parameters.
			String redirectURL = new StringBuilder().append(GatewayProperties.SPEND_WEB_URL).append(
					"/servereq?hname=cs_load_cs&summary=true&contractID=").append(
					entityId).toString();

			if (redirectURL != null && !"".equals(redirectURL)) {
				BrowserOpenWindowCommand redirect = new BrowserOpenWindowCommand(
						redirectURL, null, null);
				Application.getInstance().enqueueCommand(redirect);
			}
		}
	}
}
