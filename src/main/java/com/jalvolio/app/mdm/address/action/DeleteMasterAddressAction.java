package com.jalvolio.app.mdm.address.action;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.ui.action.DataAction;

import nextapp.echo2.app.event.ActionEvent;

/**
 * This class is a dummy action, whose only purpose is to act as a security token, to control, whether or not a user can delete an address within a 
 * Master supplier. 
 *
 */
public class DeleteMasterAddressAction extends DataAction
{
	/**
	 * Token-only action on Address.DEFINITION, using DELETE_MASTER_ADDRESS for both messages so
	 * permissions can refer to it.
	 */
	public DeleteMasterAddressAction()
	{
		super(Address.DEFINITION, 
				MessageVSM.DELETE_MASTER_ADDRESS,
				MessageVSM.DELETE_MASTER_ADDRESS,
				null, 						// The icon for the action.
				false,
				false);
	}
	
	/**
	 * This always throws, so code may only test permission on this action and must never run it.
	 */
	public void actionPerformed(ActionEvent e)
	{
		//Any attempt to actually run this action is an error.
		throw new UnsupportedOperationException("This action is intended just as a security token, to control deletion of addresses in Master suppliers.");
	}
	
	/**
	 * We don't want to show this, in customized actions, since it should only be used as a security token.
	 */
	public boolean shouldDisplayActionRulesInAdminConfig()
	{
		return false;
	}
}
