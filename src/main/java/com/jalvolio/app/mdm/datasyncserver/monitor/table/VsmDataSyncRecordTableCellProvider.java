/*
 * Supplies cells whose entity column shows each row's actual entity. The name is the entity's
 * display text, and the link drills into that entity through EntityNameHyperlinkCell.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.Component;

public class VsmDataSyncRecordTableCellProvider extends
		DataSyncRecordTableCellProvider {

	private static final long serialVersionUID = 1L;

	public VsmDataSyncRecordTableCellProvider(DsfBaseTable table) {
		super(table);
	}

	@Override
	protected String getEntityName(BaseTable table, int rowIndex) throws Exception {
		// The entity is resolved for each row, so a failing lookup propagates to the caller as the
		// declared Exception.
		return(DataSourceSyncHelper.getInstance().getEntity(table, rowIndex).toDisplay());
	}

	@Override
	protected Component getEntityLink(BaseTable table, int row,
			Attribute attribute, String entityName, String entityId) {
		return new EntityNameHyperlinkCell(table, row, attribute, entityName);
	}
}
