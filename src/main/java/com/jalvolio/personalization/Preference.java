package com.jalvolio.personalization;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

/**
 * A setting each user chooses for themselves, shown in a category and group of the
 * preferences dialog. Its name is its class's simple name; values are kept in the user's
 * personal group (see {@link UserPreferences}).
 */
public class Preference extends ConfigurableProperty {

    /** The component type preferences are registered under. */
    public static final String COMPONENT_TYPE = "preferences";

    private final Message _category;
    private final Message _group;

    public Preference(Message category, Message group, Message label, Object defaultValue) {
        this(category, group, label, defaultValue, ControlType.TEXT_FIELD);
    }

    protected Preference(Message category, Message group, Message label, Object defaultValue, ControlType controlType) {
        super(COMPONENT_TYPE, null, label, controlType);
        _category = category;
        _group = group;
        setDefaultValue(defaultValue);
    }

    /** Its class's simple name; for a plain Preference, the key of its label. */
    @Override
    protected String getDefaultName(Message label) {
        if (getClass() == Preference.class || getClass().isAnonymousClass()) {
            return label.getKey();
        }
        return getClass().getSimpleName();
    }

    public Message getCategory() {
        return _category;
    }

    public Message getGroup() {
        return _group;
    }

    /**
     * Refuses a value entered for the preference (in the preferences dialog) that it cannot take;
     * any value by default.
     */
    public void validate(Object value) throws ValidationException {
    }

    /** The current user's value. */
    public Object getValue() {
        return UserPreferences.getInstance().getValue(this);
    }

    /** The current user's value as a whole number (0 when unset). */
    public int getInt() {
        Object value = getValue();
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? 0 : Integer.parseInt(value.toString().trim());
    }
}
