/*
 * Declares a hidden, non-overridable property with an empty default whose key is exposed as NAME
 * for lookups elsewhere.
 */
package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;

public class BlueIDReloadConfigProperty extends PropertyDefinition {
	
	public static final String NAME = "LOTS.auth.BLUEID_RELOAD_CONFIG" ;

	public BlueIDReloadConfigProperty()
	{
		super(NAME,"", false);
		setCategory(MessageAdministration.AUTHENTICATION);
		setGroup(MessageVSM.IBMID);
		setLabel(MessageVSM.BLUEID_RELOAD_CONFIG);
		setHidden(true);
	}
	
	/**
	 * Changes to this property are kept out of the change history.
	 */
	@Override
    protected boolean shouldTrackChangeHistory() {
		return false ;
	}	
}
