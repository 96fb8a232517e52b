/*
 * Supplies the contract-specific parts of the data sync monitor's cell rendering. Every row's
 * entity name is the translated contract label, and the entity column becomes a hyperlink cell
 * that opens a new browser window on a gateway page for the row's entity id when clicked. The base
 * provider decides when these two hooks are called.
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

public class ContractsDataSyncRecordTableCellProvider extends DataSyncRecordTableCellProvider
{
    private static final long serialVersionUID = 1L;

    public ContractsDataSyncRecordTableCellProvider(DsfBaseTable table)
    {
        super(table);
    }

    @Override
    protected String getEntityName(BaseTable table, int row) throws Exception
    {
        // Table and row are ignored, so every row gets the same label whatever record it holds.
        return MessageVSM.CONTRACT.getTranslatedText();
    }

    @Override
    protected Component getEntityLink(BaseTable table, int row, Attribute attribute, String entityName, String entityId)
    {
        return new ContractsEntityNameHyperlinkCell(table, row, attribute, entityName, entityId);
    }

    private static class ContractsEntityNameHyperlinkCell extends EntityNameHyperlinkCell
    {
        private static final long serialVersionUID = 1L;

        private final String entityId;

        public ContractsEntityNameHyperlinkCell(BaseTable table, int row, Attribute attribute, String entityName, String entityId)
        {
            super(table, row, attribute, entityName);
            this.entityId = entityId;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The row's entity id string is appended unchanged as the contractID query value after
            // the configured base URL.
            String redirectURL = GatewayProperties.ECM_WEB_URL + "/servereq?hname=cs_load_cs&summary=true&contractID=" + entityId;
            if (redirectURL != null && !"".equals(redirectURL))
            {
                BrowserOpenWindowCommand redirect = new BrowserOpenWindowCommand(redirectURL, null, null);
                // The command is enqueued on the current application instance, so the client opens
                // a separate window and the monitor page stays where it is.
                Application.getInstance().enqueueCommand(redirect);
            }
        }
    }

}
