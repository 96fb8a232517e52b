/*
 * Deletes organizations through the shared hierarchy delete action, limited by a base rule on
 * record state. It also offers a static check that refuses deletion, with an error dialog, when
 * the given organizations have users.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.app.hierarchy.DeleteHierarchyAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.org.Organization;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;

import java.util.List;

public class DeleteOrganizationAction extends DeleteHierarchyAction
{ 
    public DeleteOrganizationAction()
    {
        super(Organization.DEFINITION);
        setBaseRule(Organization.RECORD_STATE.isNotEqualTo(1));
    }
    
    
    public static boolean canDelete(List<Long> orgIds)
    {   
        if (Organization.hasUsers(orgIds))
        {
            // The dialog is only shown; canDelete returns false at once, without waiting for the
            // user to close it.
            new MessageDialog(Message.ERROR, MessageVSM.CANT_DELETE_ORGANIZATIONS_WITH_ACTIVE_DELETED_USERS,
                              Buttons.OK).setVisible(true);
            return false;
        }
        
        return true;
    }
}
