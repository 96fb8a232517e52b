/*
 * Extends the general reference form with one check: if the category matches one of three
 * sourcing-event categories, ignoring case, the subcategory must parse as an int. Otherwise a
 * ValidationException is raised.
 */
package com.jalvolio.app.admin;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.Reference;
import com.jalvolio.ui.form.control.FormControl;

public class ReferenceForm extends com.jalvolio.app.admin.reference.ReferenceForm {
	
	@Override
	public void validateControls() throws ValidationException{
		super.validateControls();
		
		String category = (String) getControl(Reference.CATEGORY).getValue();
		FormControl control = getControl(Reference.SUBCATEGORY);
		
		if(category.equalsIgnoreCase("sourcing_event_type") ||
		   category.equalsIgnoreCase("sourcing_event_status") ||
		   category.equalsIgnoreCase("sourcing_event_style")){
			try {
				// For example "12" passes, while "12a", an empty value or a number beyond int
				// range fails.
				Integer.parseInt((String) control.getValue());
			}
			catch (NumberFormatException e) {
				throw new ValidationException(MessageVSM.SOURCING_EVENT_REFERENCE_CODE_VALUE_SHOULD_BE_NUMERIC);
			}
		}
	}

}
