/*
 * Base for properties that must be non-empty only while the enable setting on the same property
 * pane is on; subclasses supply the key, default and labels.
 */
package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.app.admin.property.PropertyPane;
import com.jalvolio.app.gateway.GatewayPropertyDefinitions;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.control.FormControl;

public abstract class BlueIDPropertyDefinition extends PropertyDefinition {
    
    protected BlueIDPropertyDefinition(String name, Object defaultValue,
            boolean overridable) {
        super(name, defaultValue, overridable);
    }
    
    /**
     * Leaves the overridable flag to the base class's two-argument constructor.
     */
    protected BlueIDPropertyDefinition(String name, Object defaultValue) {
        super(name, defaultValue);
    }
    
    /**
     * The enable flag stays false when the control has no pane or the pane has no enable control,
     * so empty values are then allowed. Example: enabled with "" throws VALUE_IS_REQUIRED, while
     * enabled with "abc" goes to the superclass check.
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
