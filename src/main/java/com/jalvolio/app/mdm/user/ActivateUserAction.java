/*
 * Narrows the enabled state of the inherited activate-user action. After the parent computes its
 * state, the users selected in a table, or the user shown in a form, can switch it off. It is
 * switched off for an ECM system user and for an external user whose supplier is discontinued or
 * deleted.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;

import java.util.List;

public class ActivateUserAction extends com.jalvolio.app.user.ActivateUserAction
{

    @Override
    public void resetState()
    {
        super.resetState();
        // Starts from the parent's result, so the checks below can only turn the action off, never
        // back on.
        boolean enabled = isEnabled();

        if (getTable() != null)
        {
            BaseTable table = getTable();
            List<Persistent> selected = table.getSelectedObjects();
            // One blocked user disables the action for the whole selection, and an empty selection
            // keeps the parent's state.
            for (Persistent object : selected)
            {
                ApplicationUser user = (ApplicationUser) object;
                if (user.isEcmSystemUser())
                {
                    enabled = false;
                    break;
                }
                enabled = shouldDisplayActivateButton(enabled, user);
                if (!enabled)
                {
                    break;
                }
            }
        }
        else if (getForm() != null)
        {
            // The form's user is checked only when there is no table, so a table takes precedence.
            ApplicationUser user = (ApplicationUser) getForm().getObject();
            if (user.isEcmSystemUser())
            {
                enabled = false;
            }
            else
            {
                enabled = shouldDisplayActivateButton(enabled, user);
            }
        }

        setEnabled(enabled);
    }

    private boolean shouldDisplayActivateButton(boolean enabled, ApplicationUser user)
    {
        Supplier s = user.getSupplier();
        // external users of a discontinued or deleted supplier cannot be activated
        if (user.isExternalUser() && s != null )
        {
            if (s.isDiscontinued() || s.isDeleted())
            {
                enabled = false;
            }
        }
        return enabled;
    }
}
