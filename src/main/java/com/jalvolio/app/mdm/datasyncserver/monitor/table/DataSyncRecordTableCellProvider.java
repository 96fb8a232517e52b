/*
 * Builds the cells of a data sync monitor table whose rows hold DataSyncRecord or
 * DataSyncAuditRecord objects. The column named by the table's entity attribute becomes a link
 * that a subclass supplies through getEntityName and getEntityLink. The message column becomes a
 * MessageHyperlinkCell when the record has text, and every other column falls back to the default
 * cell.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.DataSyncAuditRecord;
import com.jalvolio.model.mdm.DataSyncRecord;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;

import nextapp.echo2.app.Component;

public abstract class DataSyncRecordTableCellProvider extends DefaultTableCellProvider
{
    private static final long serialVersionUID = 1L;

    private final String entityAttributeName;

    public DataSyncRecordTableCellProvider(DsfBaseTable table)
    {
        super(table);
        // Read once at construction, so the table's entity attribute name must already be set;
        // DsfBaseTable sets it in its constructor.
        entityAttributeName = table.getEntityAttributeName();
    }

    protected abstract String getEntityName(BaseTable table, int row) throws Exception;

    protected abstract Component getEntityLink(BaseTable table, int row, Attribute attribute, String entityName, String entityId);

    @Override
    public Component createTableCell(BaseTable table, final int row, final Attribute attribute)
    {
        // Matching here is by attribute name, whereas the message branch below compares attribute
        // objects by identity.
        if (entityAttributeName.equals(attribute.getName()))
        {
            String objectId = null;
            Object obj = table.getObject(row);
            // Any other row type throws IllegalArgumentException, and a null row object fails on
            // getClass inside that message.
            if (obj instanceof DataSyncRecord)
                objectId = ((DataSyncRecord) obj).getENTITY_ID();
            else if (obj instanceof DataSyncAuditRecord)
                objectId = ((DataSyncAuditRecord) obj).getENTITY_ID();
            else
                throw new IllegalArgumentException("Unhandled object type [" + obj.getClass().getCanonicalName() + "]");

            if (objectId != null)
            {
                String entityName = "";
                // If the subclass cannot produce a name, the cell falls back to a plain label
                // holding the table's own value for that cell, so one bad row does not break
                // rendering.
                try
                {
                    entityName = this.getEntityName(table, row);
                }
                catch (Exception e)
                {
                    // return plain text
                    return new BaseLabel(new Message((String) table.getValueAt(row, attribute)));
                }
                return getEntityLink(table, row, attribute, entityName, objectId);
            }
            else
            {
                // just return plain text
                return super.createTableCell(table, row, attribute);
            }
        }
        else if (DataSyncRecord._MESSAGE == attribute || DataSyncAuditRecord._MESSAGE == attribute)
        {
            // replace the superclass cell formatter with the mightier MessageHyperlinkCell
            Object obj = table.getObject(row);
            String message = null;
            if (obj instanceof DataSyncRecord)
                message = ((DataSyncRecord) obj).getMESSAGE();
            else if (obj instanceof DataSyncAuditRecord)
                message = ((DataSyncAuditRecord) obj).getMESSAGE();
            else
                throw new IllegalArgumentException("Unhandled object type [" + obj.getClass().getCanonicalName() + "]");

            // Null and empty messages both get the default cell, so the hyperlink appears only
            // when there is text to show.
            if (message != null && !"".equals(message))
            {
                return new MessageHyperlinkCell(table, row, attribute);
            }
            else
            {
                return super.createTableCell(table, row, attribute);
            }
        }
        else
            return super.createTableCell(table, row, attribute);
    }

}
