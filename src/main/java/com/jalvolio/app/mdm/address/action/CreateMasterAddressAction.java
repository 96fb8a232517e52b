package com.jalvolio.app.mdm.address.action;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.ui.action.DataAction;

import nextapp.echo2.app.event.ActionEvent;

/**
 * This class is a dummy action, whose only purpose is to act as a security token, to control, whether or not a user can create an address within a 
 * Master supplier. 
 *
 */
public class CreateMasterAddressAction extends DataAction
{
	/**
	 * Token-only action registered on Address.DEFINITION. CREATE_MASTER_ADDRESS serves as both of
	 * its messages, so permissions can name it.
	 */
	public CreateMasterAddressAction()
	{
		super(Address.DEFINITION, 
				MessageVSM.CREATE_MASTER_ADDRESS,
				MessageVSM.CREATE_MASTER_ADDRESS,
				null, 						// The icon for the action.
				false,
				false);
	}
	
	
	/**
	 * Because this always throws, callers may only check permission on this action and must never
	 * invoke it.
	 */
	public void actionPerformed(ActionEvent e)
	{
		//Any attempt to actually run this action is an error.
		throw new UnsupportedOperationException("This action is intended just as a security token, to control creation of addresses in Master suppliers.");
	}
	
	
	/**
	 * We don't want to show this, in customized actions, since it should only be used as a security token.
	 */
	public boolean shouldDisplayActionRulesInAdminConfig()
	{
		return false;
	}
}
