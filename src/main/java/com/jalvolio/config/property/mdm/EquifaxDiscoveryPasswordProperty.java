package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PasswordControl;
import com.jalvolio.util.TEA;

/**
 * <b>EquifaxDiscoveryPasswordProperty</b> is used as the property
 * definition for the password required for the Equifax service.
 */
public class EquifaxDiscoveryPasswordProperty extends PropertyDefinition 
{	
	public EquifaxDiscoveryPasswordProperty()
	{
		/* By default set the password to blank */
		super("LOTS.mdm.discovery.equifax.PASSWORD", "", true);
		setCategory(MessageVSM.DISCOVERY_SERVICE_PROVIDERS);
		setGroup(MessageVSM.EQUIFAX);
		setLabel(MessageVSM.DISCOVERY_PASSWORD);
		setDescription(MessageVSM.DISCOVERY_PASSWORD_DESCRIPTION);
	}
		
	/**
	 * This method is invoked to create a password <code>FormControl</code> 
	 * containing the required editor for the property value.
	 */
	@Override
	public FormControl createControl() 
	{
		FormControl control = new PasswordControl(getLabel(), false);
		control.setMode(FormMode.EDIT);
		control.setHelpText(getDescription());
		// With no stored value, the field starts empty.
		if (getValue() != null) {
			// The stored value is the form written by saveOrUpdate through TEA.encrypt, so it is
			// decrypted here for the editor to show.
			control.setValue(TEA.getInstance().decrypt(getValue().toString()));
		}
		else {
			control.setValue("");
		}
		return control;
	}

	@Override
	public String saveOrUpdate(Object value) throws RMException {

		// The input is trimmed before encryption, so outer spaces never reach storage. A null
		// value is passed on unencrypted.
		if (value != null) {
			value = TEA.getInstance().encrypt(value.toString().trim());
		}

		return super.saveOrUpdate(value);
	}
}
