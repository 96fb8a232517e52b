/*
 * Sets the columns of the requisition item list, with true passed for the name column. It then
 * removes the insert and delete actions, so items cannot be added or deleted through this table.
 */
package com.jalvolio.app.pm.requisitionitem;

import com.jalvolio.model.pm.RequisitionItem;
import com.jalvolio.ui.table.BaseTable;

public class RequisitionItemTable extends BaseTable {

    public RequisitionItemTable() {
        super(RequisitionItem.DEFINITION);
        addColumn(RequisitionItem.NAME, true);
        addColumn(RequisitionItem.DESCRIPTION);
        addColumn(RequisitionItem.ITEM_NUMBER);
        addColumn(RequisitionItem.SUPPLIER_PART_NUMBER);
        addColumn(RequisitionItem.PRICE);
        addColumn(RequisitionItem.UOM);
        addColumn(RequisitionItem.REQUISITION);
        addColumn(RequisitionItem.TYPE);
        addColumn(RequisitionItem.STATUS);
        removeInsertAction();
        removeDeleteAction();
    }   // end constructor

}   //  end class RequisitionItemTable
