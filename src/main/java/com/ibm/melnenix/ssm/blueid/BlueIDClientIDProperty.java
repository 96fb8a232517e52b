/*
 * Defines the client ID property, with an empty default and the overridable flag set, in the
 * authentication category and the IBMID group, using its own required-when-enabled validation.
 */
package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.app.admin.property.PropertyPane;
import com.jalvolio.app.gateway.GatewayPropertyDefinitions;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.form.control.FormControl;

public class BlueIDClientIDProperty extends BlueIDPropertyDefinition {

    public BlueIDClientIDProperty() {
        super(
                "LOTS.auth.BLUEID_CLIENTID", "", true);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(MessageVSM.IBMID);
        setLabel(MessageVSM.BLUEID_CLIENTID);
        setDescription(MessageVSM.BLUEID_CLIENTID);
    }

    /**
     * Reads the enable checkbox from the owning pane. An empty or null value is rejected with
     * VALUE_IS_REQUIRED only when that box is on; otherwise validation goes on to the superclass.
     * With the box off, "" is passed on.
     */
    @Override
    public synchronized void validate(Object proposedValue) throws ValidationException {
        final PropertyPane propertyPane = (PropertyPane) this.getControl().getForm();
        Boolean enableBlueId = false;
        if (propertyPane != null) {
            FormControl enableBlueIdPropertyControl = propertyPane.getPropertyControl(GatewayPropertyDefinitions.ENABLE_BLUEID);
            if (enableBlueIdPropertyControl != null) {
                enableBlueId = (Boolean) enableBlueIdPropertyControl.getValue();
            }
        }
        if ((proposedValue != null && proposedValue.toString().length() != 0) || !enableBlueId) {
            super.validate(proposedValue);
        } else {
            throw new ValidationException(Message.VALUE_IS_REQUIRED);
        }
    }
}
