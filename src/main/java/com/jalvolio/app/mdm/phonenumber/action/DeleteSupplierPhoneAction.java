/*
 * Controls deleting supplier phone numbers so that a primary phone can't be removed. On a form,
 * the action is hidden when the saved phone is primary. In a table, it is disabled when no row is
 * selected or any selected phone is primary.
 */
package com.jalvolio.app.mdm.phonenumber.action;

import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;

import java.util.Collection;

public class DeleteSupplierPhoneAction extends DeleteAction {

  public DeleteSupplierPhoneAction() {
    super(SupplierPhoneNumber.DEFINITION);
  }

  @Override
  public void resetState() {
    super.resetState();
    if (getForm() != null) {
      SupplierPhoneNumber phone = (SupplierPhoneNumber)getForm().getObject();
      // Unsaved phones skip the check, so visibility stays as super.resetState() left it.
      if (phone != null && phone.isSaved()) {
        boolean isPhonePrimary = phone.checkPhoneForPrimaryPhone();
        setVisible(!isPhonePrimary);
      }
    }
    else {
        if (getTable() != null) {
            // Disabling first means the action stays disabled if reading the selection or casting
            // a row fails partway.
            this.setEnabled(false);
            Collection<Persistent> selectedObjects = getTable().getSelectedObjects();
            boolean isEnabled = true;
            if (selectedObjects.size() == 0) {
                isEnabled = false;
            }
            for (Persistent object : selectedObjects) {
                // The cast assumes every selected row is a SupplierPhoneNumber.
                SupplierPhoneNumber phone = (SupplierPhoneNumber) object;
                boolean isPhonePrimary = phone.checkPhoneForPrimaryPhone();
                // If any one of the selected record is Primary, disable this action
                if (isPhonePrimary) {
                    isEnabled = false;
                }
            }
            this.setEnabled(isEnabled);
        }
    }
  }
}
