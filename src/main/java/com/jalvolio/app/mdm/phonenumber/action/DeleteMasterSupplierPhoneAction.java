package com.jalvolio.app.mdm.phonenumber.action;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.ui.action.DataAction;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Security token action that controls deletion of phone numbers under a Master supplier.
 * It is never performed directly.
 *
 */
public class DeleteMasterSupplierPhoneAction extends DataAction {

  public DeleteMasterSupplierPhoneAction() {
    super(SupplierPhoneNumber.DEFINITION, MessageVSM.DELETE_MASTER_PHONE_NUMBER, MessageVSM.DELETE_MASTER_PHONE_NUMBER, null, false, false);
  }

  /**
   * Always throws: this action serves only as a permission token for deleting phones under a
   * Master supplier, so invoking it is an error.
   */
  public void actionPerformed(ActionEvent e) {
    throw new UnsupportedOperationException("This action is intended just as a security token, to control deletion of phone numbers in Master suppliers.");
  }

  /**
   * Kept out of the admin action-rule configuration.
   */
  public boolean shouldDisplayActionRulesInAdminConfig() {

    return false;
  }

}
