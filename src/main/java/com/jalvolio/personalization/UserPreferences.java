package com.jalvolio.personalization;

import java.util.ArrayList;
import java.util.List;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.app.Application;

/**
 * One user's preferences: the values stored in the user's personal group, each preference's
 * default where none is stored.
 */
public class UserPreferences implements Configurable {

    /** The general preferences every user has. */
    private static final Preference[] GENERAL = { new com.jalvolio.personalization.general.DefaultLanguagePreference(),
            new com.jalvolio.personalization.general.DefaultDateFormatPreference(),
            new com.jalvolio.personalization.general.DefaultNumberFormatPreference(),
            new com.jalvolio.personalization.general.DefaultPageSizePreference(),
            new com.jalvolio.personalization.general.SendEmailOnJobCompletionPreference() };

    private final ApplicationUser _user;
    private final PersonalGroup _group;

    public UserPreferences(ApplicationUser user, PersonalGroup group) {
        _user = user;
        _group = group;
    }

    /** The preferences of the signed-in user (defaults only when nobody is signed in). */
    public static UserPreferences getInstance() {
        Application app = Application.getInstance();
        ApplicationUser user = app == null ? null : app.getApplicationUser();
        if (user == null) {
            return new UserPreferences(null, null);
        }
        return getInstance(user);
    }

    public static UserPreferences getInstance(ApplicationUser user) {
        return PersonalGroup.getInstance(user, true).getPreferences();
    }

    public ApplicationUser getUser() {
        return _user;
    }

    /** Every preference there is (the general ones first), in the order they were created. */
    public List<Preference> getPreferences() {
        List<Preference> result = new ArrayList<Preference>();
        for (ConfigurableProperty property : ConfigurableProperty.getProperties(Preference.COMPONENT_TYPE)) {
            result.add((Preference) property);
        }
        return result;
    }

    /** The user's value of the preference: stored in the personal group, else its default. */
    public Object getValue(ConfigurableProperty property) {
        Object defaultValue = property.getDefaultValue();
        if (_group == null) {
            return defaultValue;
        }
        Object stored = _group.getValue(Preference.COMPONENT_TYPE, property);
        if (stored == null) {
            return defaultValue;
        }
        AdfConfiguredProperty configured = AdfConfiguredProperty.DEFINITION.newInstance();
        configured.setCurrentValue(stored.toString());
        return property.toValue(configured, defaultValue);
    }

    /** The preference's value as text (null when unset). */
    public String getString(ConfigurableProperty property) {
        Object value = getValue(property);
        return value == null ? null : property.toString(value);
    }

    /**
     * The value of the preference with the name as text: a registered preference's value, else
     * the value stored under the name in the personal group (null when there is none).
     */
    public String getString(String name) {
        for (Preference preference : getPreferences()) {
            if (preference.getName().equals(name)) {
                return getString(preference);
            }
        }
        if (_group == null) {
            return null;
        }
        Object stored = _group.getValue(Preference.COMPONENT_TYPE, name);
        return stored == null ? null : stored.toString();
    }

    /** An attribute of the user as text (null when unset or no user). */
    public String getString(Attribute attribute) {
        if (_user == null) {
            return null;
        }
        Object value = _user.getValue(attribute, false);
        return value == null ? null : value.toString();
    }

    /** Preferences are never part of the shipped configuration. */
    public boolean isBase() {
        return false;
    }
}
