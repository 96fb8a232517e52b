/*
 * Builds the edit form for a savings split, bound to the SavingsSplit definition, with a details
 * group followed by type, percentage, user, business unit and region controls.
 */
package com.jalvolio.app.pm.savingssplit;

import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.SavingsSplit;
import com.jalvolio.ui.form.BaseForm;

/**
 * Form implementation for SavingsSplit objects.
 */
public class SavingsSplitForm extends BaseForm {
    public SavingsSplitForm() {
        super(SavingsSplit.DEFINITION);
        
        addGroup(MessagePGM.SAVINGS_SPLIT_DETAILS, 1);
        addControl(SavingsSplit.TYPE);
        addControl(SavingsSplit.PCT);
        addControl(SavingsSplit.USER);
        addControl(SavingsSplit.BUSINESS_UNIT);
        addControl(SavingsSplit.REGION);
    }
}
