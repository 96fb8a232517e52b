/*
 * Popup chooser for a supplier's parent. It sets up the SupplierTable so the supplier being edited
 * cannot pick itself as a parent, or any of its descendants or duplicates, and only sees suppliers
 * from the same data source.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.table.BaseTable;

public class SupplierParentPopupListControl
        extends PopupListControl
{
    public SupplierParentPopupListControl(Message label, boolean required, BusinessObjectDefinition<? extends Persistent> bod)
    {
        super(label, required, (BusinessObjectDefinition) bod);
    }

    @Override
    public BaseTable getTable()
    {
        // The cast assumes that the superclass builds a SupplierTable for this control's
        // definition.
        SupplierTable supTable = (SupplierTable) super.getTable();
        Supplier myFormSupplier = (Supplier) getForm().getObject();
        supTable.setCallerSupplier(myFormSupplier);
        supTable.showCallerDuplicates(false);
        supTable.removeInsertAction();

        // Reads the data source currently chosen on the form, not the saved one, so search results
        // follow unsaved edits.
        DataSource supplierSource = (DataSource) getForm().getControl(Supplier.DATA_SOURCE).getValue();
        supTable.setCallerSuppplierDataSource(supplierSource);

        return supTable;
    }
}
