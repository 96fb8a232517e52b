package com.jalvolio.app.mdm.address.action;

import com.jalvolio.model.mdm.Address;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;

import java.util.Collection;

public class DeleteAddressAction extends DeleteAction
{
	public DeleteAddressAction ()
	{
		super(Address.DEFINITION);
	}
	
	@Override
	public void resetState()
	{
		super.resetState();
		
		// if a form, hide the action for a saved primary address.
		if ( getForm() != null )
		{
			Address address = (Address)getForm().getObject();
			
			// A null or unsaved address keeps the visibility set by super.resetState(), and only a
			// saved primary address is hidden.
			if(address != null && address.isSaved())
			{
				boolean isAddressPrimary = address.checkAddressForPrimaryAddress();
				this.setVisible(!isAddressPrimary);
			}
		}
		// otherwise, check the current selected objects.
		else if ( getTable() != null )
		{
			// disable while we check it out...
			this.setEnabled(false);
			boolean isEnabled = true;
			
			Collection<Persistent> selectedObjects = getTable().getSelectedObjects();
			
			// An empty selection leaves the action disabled.
			if (selectedObjects.size() == 0)
				isEnabled = false;
			
			// One primary address anywhere in the selection disables deleting all of them.
			for(Persistent object: selectedObjects)
			{
				// Every selected row must be an Address, or the cast throws.
				Address address = (Address)object;
				if(address.checkAddressForPrimaryAddress())
					isEnabled = false;
			}
			this.setEnabled(isEnabled);
		}
	}
}
