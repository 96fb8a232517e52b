/*
 * Sets the columns of the requisition list, with true passed for the ID column. It then removes
 * the insert and delete actions, so requisitions can be neither added nor deleted through this
 * table.
 */
package com.jalvolio.app.pm.requisition;

import com.jalvolio.model.pm.Requisition;
import com.jalvolio.ui.table.BaseTable;

public class RequisitionTable extends BaseTable {

    public RequisitionTable() {
        super(Requisition.DEFINITION);
        addColumn(Requisition.ID, true);
        addColumn(Requisition.TYPE);
        addColumn(Requisition.NAME);
        addColumn(Requisition.DESCRIPTION);
        addColumn(Requisition.SUPPLIER_NAME);
        addColumn(Requisition.CREATED_BY);
        addColumn(Requisition.CREATION_DATE);
        addColumn(Requisition.STATUS);
        removeInsertAction();
        removeDeleteAction();
    }   // end constructor

}   //  end class RequisitionTable
