/*
 * Supplies the cells for sourcing-side data sync records. It overrides the two
 * DataSyncRecordTableCellProvider hooks that give the entity name and the entity cell. Every row
 * gets the same translated label. The entity link opens a summary page in a new browser window
 * instead of a form dialog.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

public class SourcingDataSyncRecordTableCellProvider extends
		DataSyncRecordTableCellProvider {

	private static final long serialVersionUID = 1L;

	public SourcingDataSyncRecordTableCellProvider(DsfBaseTable table) {
		super(table);
	}

	@Override
	protected String getEntityName(BaseTable table, int rowIndex)
			throws Exception {
		// The table and row are not consulted, so every row shows the same label and this lookup
		// cannot fail per row.
		return(MessageVSM.AUCTION_RFX.getTranslatedText());
	}

	@Override
	protected Component getEntityLink(BaseTable table, int row,
			Attribute attribute, String entityName, String entityId) {
		return new ContractsEntityNameHyperlinkCell(table, row, attribute, entityName, entityId);
	}

	/**
	 * Stores the entity id because its click handler builds a page address from it instead of
	 * resolving the entity from the table row.
	 */
	private static class ContractsEntityNameHyperlinkCell extends
			EntityNameHyperlinkCell {

		private static final long serialVersionUID = 1L;

		private final String entityId;

		public ContractsEntityNameHyperlinkCell(BaseTable table, int row,
				Attribute attribute, String entityName, String entityId) {
			super(table, row, attribute, entityName);
			this.entityId = entityId;
		}

		public void actionPerformed(ActionEvent e) {
			// Opens the RFx summary page in a popup browser window
			String redirectURL = new StringBuilder().append(GatewayProperties.ESP_WEB_URL).
					append("/rest/nav/rfx/").
					append(entityId).
					append("/summary?isPopup=true").
					toString();

			if (redirectURL != null && !"".equals(redirectURL)) {
				BrowserOpenWindowCommand redirect = new BrowserOpenWindowCommand(
						redirectURL, null, null);
				// The command is queued on the application, so the client opens the window when
				// the next response reaches the browser.
				Application.getInstance().enqueueCommand(redirect);
			}
		}
	}
}
