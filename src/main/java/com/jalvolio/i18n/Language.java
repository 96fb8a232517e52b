package com.jalvolio.i18n;

import java.util.List;
import java.util.Locale;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.personalization.general.DefaultLanguagePreference;

/**
 * A language the application offers (table LANGUAGE): a name, a language code, a country
 * code and whether it is enabled.
 */
public class Language extends Persistent {

    public static final BusinessObjectDefinition<Language> DEFINITION = (BusinessObjectDefinition<Language>) MetadataManager.getInstance().getType("com.jalvolio.i18n.Language");
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute LANGUAGE_CODE = DEFINITION.getAttribute("languageCode");
    public static final Attribute COUNTRY_CODE = DEFINITION.getAttribute("countryCode");
    public static final Attribute ENABLED = DEFINITION.getAttribute("enabled");

    /** The user's default language preference. */
    public static final DefaultLanguagePreference PREFERENCE_DEFAULT = new DefaultLanguagePreference();

    private Long _id;

    protected Language() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public String getLanguageCode() {
        return (String) getValue(LANGUAGE_CODE, false);
    }

    public String getCountryCode() {
        return (String) getValue(COUNTRY_CODE, false);
    }

    public Locale getLocale() {
        String country = getCountryCode();
        return new Locale(getLanguageCode(), country == null ? "" : country);
    }

    public static ObjectQuery<Language> select() {
        return new ObjectQuery<Language>(DEFINITION);
    }

    /** The language with the given codes (country ignored when null or empty); null when none. */
    public static Language findByCodes(String languageCode, String countryCode) {
        ObjectQuery<Language> query = select().where(LANGUAGE_CODE.isEqualToIgnoreCase(languageCode));
        if (countryCode != null && countryCode.length() > 0) {
            query = select().where(LANGUAGE_CODE.isEqualToIgnoreCase(languageCode)
                    .and(COUNTRY_CODE.isEqualToIgnoreCase(countryCode)));
        }
        List<Language> languages = query.execute();
        return languages.isEmpty() ? null : languages.get(0);
    }

    /** The language of a locale string such as "en_US" or "en"; null when none matches. */
    public static Language valueOf(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        Locale locale = getLocaleFromString(value.trim());
        return findByCodes(locale.getLanguage(), locale.getCountry());
    }

    /** A locale from "ll", "ll_CC" or "ll-CC". */
    public static Locale getLocaleFromString(String value) {
        if (value == null || value.trim().length() == 0) {
            return Locale.ENGLISH;
        }
        String[] parts = value.trim().split("[_-]");
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        return new Locale(parts[0], parts[1]);
    }

    /** The name of the language with the given codes, or the locale's own display name. */
    public static String getDisplayName(String languageCode, String countryCode) {
        Language language = findByCodes(languageCode, countryCode);
        if (language != null && language.getName() != null) {
            return language.getName();
        }
        Locale locale = new Locale(languageCode, countryCode == null ? "" : countryCode);
        return locale.getDisplayName(TextManager.getInstance().getLocale());
    }

    @Override
    public String toString() {
        return getName();
    }
}
