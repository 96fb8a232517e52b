/*
 * Shows one requisition item in a single details group, with its fields in a fixed order. Links to
 * the requisition, category, supplier and contract sit beside their matching name or number
 * fields. Each time an item is loaded, the edit and delete actions are hidden again, so the form
 * stays view-only.
 */
package com.jalvolio.app.pm.requisitionitem;

import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.RequisitionItem;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;

public class RequisitionItemForm extends BaseForm {

    public RequisitionItemForm() {
        super(RequisitionItem.DEFINITION);
        addGroup(MessagePGM.REQUISITION_ITEM_DETAILS);
        addControl(RequisitionItem.NAME);
        addControl(RequisitionItem.STATUS);
        addControl(RequisitionItem.ITEM_NUMBER);
        addControl(RequisitionItem.SUPPLIER_PART_NUMBER);
        addControl(RequisitionItem.PRICE);
        addControl(RequisitionItem.UOM);
        addControl(RequisitionItem.PURCHASABLE);
        addControl(RequisitionItem.REQUISITION);
        addControl(RequisitionItem.CATEGORY);
        addControl(RequisitionItem.CATEGORY_NAME);
        addControl(RequisitionItem.SUPPLIER);
        addControl(RequisitionItem.SUPPLIER_NAME);
        addControl(RequisitionItem.CONTRACT);
        addControl(RequisitionItem.CONTRACT_NUMBER);
        addControl(RequisitionItem.LEAD_TIME);
        addControl(RequisitionItem.TYPE);
        addControl(RequisitionItem.DESCRIPTION);
    }   //  end constructor

    @Override
    public void setObject(Persistent object) {
        super.setObject(object);
        // Runs after super.setObject on every load, so each item shown hides both actions.
        getDeleteAction().setVisible(false);
        getEditAction().setVisible(false);
    }

}   //  end class RequisitionItemForm
