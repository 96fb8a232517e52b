/*
 * Inserts organizations, and after the inherited state reset narrows when the action is enabled,
 * based on the current user's administrator role.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.org.Organization;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.app.Application;

public class InsertOrganizationAction extends InsertAction
{
    public InsertOrganizationAction()
    {
        super(Organization.DEFINITION);
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public void resetState()
    {
    	super.resetState();
    	
    	ApplicationUser actor = (ApplicationUser) Application.getInstance().getApplicationUser();
    	
    	// System and application administrators keep whatever enablement the inherited reset
    	// chose.
    	if(actor.isSystemAdministrator() || Application.getInstance().isAdministrator())
    	{
    		return;
    	}
    	else if(actor.isInternalUserAdministrator())
    	{
        	// Internal user administrators may insert only when the table sits under a related
        	// table tab. Any other user keeps the inherited state.
        	if(this.getTable() != null && this.getTable().getRelatedTableTab() != null)
        	{
        		setEnabled(true);
        	}
        	else
        	{
        		setEnabled(false);
        	}
    	}
    }
}
