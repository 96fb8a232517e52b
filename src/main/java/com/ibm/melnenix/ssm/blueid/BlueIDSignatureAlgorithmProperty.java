/*
 * Defines the signature algorithm property, defaulting to RS256, and replaces the default control
 * with a drop-down limited to RS256 and HS256.
 */
package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * 
 *         BlueID Signature Algorithm Property
 * 
 */
public class BlueIDSignatureAlgorithmProperty extends BlueIDPropertyDefinition {
	
	public BlueIDSignatureAlgorithmProperty() {
		super(
				"LOTS.auth.BLUEID_SIGNATURE_ALGORITHM",
				"RS256", true);
		setCategory(MessageAdministration.AUTHENTICATION);
		setGroup(MessageVSM.IBMID);
		setLabel(MessageVSM.BLUEID_SIGNATURE_ALGORITHM);
		setDescription(MessageVSM.BLUEID_SIGNATURE_ALGORITHM);
	}
	
	/**
	 * Builds an editable select with the property's label, help text and required flag,
	 * preselected with the current value.
	 */
	@Override
	public FormControl createControl () {
	    SelectControl select = new SelectControl(getLabel(),false);
	    select.setMode(FormMode.EDIT);
	    select.setHelpText(getDescription());
	    select.setRequired(isRequired());
	    select.addOption("RS256",new Message("RS256"));
	    select.addOption("HS256",new Message("HS256"));
	    // No empty choice is offered, so the user can only pick one of the two algorithms.
	    select.setDisplayNullOption(false);
	    select.setValue(getValue());
	    return select;
    }
	
}
