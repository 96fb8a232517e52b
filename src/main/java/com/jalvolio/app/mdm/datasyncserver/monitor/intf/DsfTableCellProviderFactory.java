package com.jalvolio.app.mdm.datasyncserver.monitor.intf;

import com.jalvolio.app.mdm.datasyncserver.monitor.table.DsfBaseTable;
import com.jalvolio.ui.table.cell.TableCellProvider;

/**
 * TableCellProvider factory.
 *
 */
public interface DsfTableCellProviderFactory {

    /**
     * Build a table cell provider
     * 
     * @param table BaseTable
     * @return specialized cell provider
     */
    TableCellProvider buildTableCellProvider(DsfBaseTable table);
}
