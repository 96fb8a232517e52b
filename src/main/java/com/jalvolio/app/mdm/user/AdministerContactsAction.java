/*
 * A permission placeholder for managing contact users, bound to ApplicationUser.DEFINITION with
 * CONTACT_MANAGEMENT as both messages and no image; running it always throws
 * UnsupportedOperationException.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.action.DataAction;

import nextapp.echo2.app.event.ActionEvent;

public class AdministerContactsAction extends DataAction {

  public AdministerContactsAction() {
    super(ApplicationUser.DEFINITION, 
          MessageVSM.CONTACT_MANAGEMENT, 
          MessageVSM.CONTACT_MANAGEMENT, 
          null, 
          false, 
          false);
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    throw new UnsupportedOperationException("This action is intended just "
      + "as a security token, to control contact-user administration.");
  }

  /**
   * Keeps it out of workflow action lists, where invoking it would throw.
   */
  @Override
  public boolean shouldDisplayAsWorkflowAction() {
    return false;
  }
  
}
