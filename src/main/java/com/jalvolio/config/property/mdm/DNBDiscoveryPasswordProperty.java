/*
 * Declares the provider password setting, which is stored encrypted. saveOrUpdate encrypts the new
 * value before passing it to the superclass, and createControl decrypts the stored value into an
 * editable password field.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PasswordControl;
import com.jalvolio.util.TEA;

public class DNBDiscoveryPasswordProperty extends PropertyDefinition {
	public DNBDiscoveryPasswordProperty() {
		super("LOTS.mdm.discovery.dnb.PASSWORD", "", true);
		setCategory(MessageVSM.DISCOVERY_SERVICE_PROVIDERS);
		setGroup(MessageVSM.DNB);
		setLabel(MessageVSM.DNB_DIRECT_PASSWORD);
		setDescription(MessageVSM.DNB_DIRECT_PASSWORD);
	}

	@Override
	public FormControl createControl() {
		final FormControl control = new PasswordControl(getLabel(), false);
		control.setMode(FormMode.EDIT);
		control.setHelpText(getDescription());
		// A null stored value shows as an empty field; otherwise the stored text must be something
		// encrypt produced, since it is decrypted as is.
		if (getValue() != null) {
			control.setValue(TEA.getInstance().decrypt(getValue().toString()));
		} else {
			control.setValue("");
		}
		return control;
	}

	@Override
	public String saveOrUpdate(Object newValue) throws RMException {
		// Null is passed through unencrypted; a value such as "  pw " is trimmed to "pw" before
		// encryption.
		if (newValue != null) {
			newValue = TEA.getInstance().encrypt(newValue.toString().trim());
		}
		return super.saveOrUpdate(newValue);
	}
}
