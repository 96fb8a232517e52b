package com.jalvolio.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.control.FormControl;

/**
 * Checks the values of a whole property group together (before any of them is saved).
 * Validators register themselves for a category and group.
 */
public abstract class PropertyGroupValidator {

    private static final List<PropertyGroupValidator> s_validators = new ArrayList<PropertyGroupValidator>();

    private final Message _category;
    private final Message _group;

    protected PropertyGroupValidator(Message category, Message group) {
        _category = category;
        _group = group;
    }

    public static synchronized void registerValidator(PropertyGroupValidator validator) {
        s_validators.add(validator);
    }

    /** The validators registered for the category and group. */
    public static synchronized List<PropertyGroupValidator> getValidators(Message category, Message group) {
        List<PropertyGroupValidator> result = new ArrayList<PropertyGroupValidator>();
        for (PropertyGroupValidator validator : s_validators) {
            if (validator._category.equals(category) && validator._group.equals(group)) {
                result.add(validator);
            }
        }
        return result;
    }

    public Message getCategory() {
        return _category;
    }

    public Message getGroup() {
        return _group;
    }

    /**
     * Checks the proposed values (the controls' values); answers each failure with the control
     * it concerns (empty when all is well).
     */
    public abstract HashMap<ValidationException, FormControl> validate(Map<PropertyDefinition, FormControl> controlsByProperty);
}
