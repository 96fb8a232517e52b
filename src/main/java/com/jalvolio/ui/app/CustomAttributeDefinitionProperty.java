package com.jalvolio.ui.app;

import com.jalvolio.app.admin.group.AttributeForm;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.util.Map;

/**
 * A property of run-time (custom) attribute definitions that takes part in editing them: the
 * attribute form tells it when the attribute's type, format or control type changes, lets it lock
 * related controls, and has it check the values before they are stored.
 */
public interface CustomAttributeDefinitionProperty {

    void notifyTypeChanged(AttributeForm attributeForm, ConfigurableProperty attributeProperty);

    void notifyFormatChanged(AttributeForm attributeForm, ConfigurableProperty attributeProperty);

    void notifyControlTypeChanged(AttributeForm attributeForm, ConfigurableProperty attributeProperty);

    /** Told the property's value after the attribute was saved or imported. */
    void notifyAttributeSavedOrImported(String propertyValue);

    /** Makes the form's related controls read-only where the property's value requires it. */
    void setEditableOnRelatedControls(AttributeForm attributeForm, ConfigurableProperty attributeProperty);

    /** Checks the property's value among the attribute's values. */
    void validate(BusinessObjectDefinition<? extends Persistent> bod, AttributeDefinition attributeDefinition,
            Map<ConfigurableProperty, Object> valuesByProperty) throws ValidationException;
}
