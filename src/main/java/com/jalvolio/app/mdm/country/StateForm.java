/*
 * Edit form for states with short name, name and country. validateControls runs the base control
 * checks, then checks that the short name and name fit their database columns when measured in
 * bytes.
 */
package com.jalvolio.app.mdm.country;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.State;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;

@SuppressWarnings("serial")
public class StateForm extends BaseForm {
 
    public StateForm() {
        super(State.DEFINITION);
        
        addGroup(Message.GENERAL_INFO);
        addControl(State.SHORT_NAME);
        addControl(State.NAME);
        startNewRow();
        addControl(State.COUNTRY);
    }
    
    @Override
    public void validateControls() throws ValidationException {
        super.validateControls();
        
        FormControl shortNameControl = getControl(State.SHORT_NAME);
        String shortName = (String)shortNameControl.getValue();
        // An empty control gives null and is skipped; a set value is measured in bytes, so
        // multibyte characters can fail even when the character count fits.
        if (shortName != null) {
            State.DEFINITION.validateAttributeByteValueAgainstDBSize(State.SHORT_NAME, shortName);
        }
        
        FormControl nameControl = getControl(State.NAME);
        String name = (String)nameControl.getValue();
        if (name != null) {
            State.DEFINITION.validateAttributeByteValueAgainstDBSize(State.NAME, name);
        }
    }
}
