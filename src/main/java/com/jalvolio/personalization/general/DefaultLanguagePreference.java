/*
 * Lets each user pick a language, stored as locale text and turned back into a Language object
 * when read. toValue maps the stored text through Language.valueOf and falls back to the given
 * default when the text is missing or names no language. toString writes a Language back as its
 * locale text, so the two round-trip. createControl fills a select list with enabled languages
 * sorted by name and preselects the configurable's current value.
 */
package com.jalvolio.personalization.general;

import java.util.List;

import com.jalvolio.config.Configurable;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.personalization.Preference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * The user's language (stored as the locale text, e.g. "en_US").
 */
public class DefaultLanguagePreference extends Preference {

    public DefaultLanguagePreference() {
        // The null default means a user with no stored or recognized language gets null.
        super(Message.GENERAL, Message.DEFAULTS, Message.LANGUAGE, null, ControlType.SELECT);
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object defaultValue) {
        String text = configured == null ? null : configured.getCurrentValue();
        // Stored "en_US" gives its Language; text that Language.valueOf does not recognize falls
        // through to defaultValue.
        Language language = text == null ? null : Language.valueOf(text);
        return language == null ? defaultValue : language;
    }

    @Override
    public String toString(Object value) {
        if (value instanceof Language) {
            // Writes the locale text, for example en_US, which toValue reads back.
            return ((Language) value).getLocale().toString();
        }
        return value == null ? null : value.toString();
    }

    /** The enabled languages to choose from. */
    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        SelectControl control = new SelectControl(getLabel(), false);
        List<Language> languages = Language.select().where(Language.ENABLED.isTrue()).orderBy(Language.NAME).execute();
        for (Language language : languages) {
            control.addOption(language);
        }
        control.setValue(configurable.getValue(this));
        return control;
    }

    /** Rejects text that names no language ("en_US", "en"); null or empty is allowed. */
    public static void validateValue(String value) throws ValidationException {
        // Whitespace-only text counts as empty and passes.
        if (value != null && value.trim().length() > 0 && Language.valueOf(value) == null) {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(Message.LANGUAGE, value));
        }
    }
}
