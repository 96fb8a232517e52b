package com.jalvolio.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.jalvolio.model.ApplicationAccount;

import nextapp.echo2.app.ApplicationInstance;

/**
 * Looks up message texts for one locale. Texts come from the properties bundles
 * com/jalvolio/i18n/messages[_lang[_COUNTRY]].properties (UTF-8); a key missing in the
 * language's bundle falls back to the English base bundle, and a key no bundle holds is
 * its own text.
 */
public class TextManager {

    private static final String BUNDLE = "com/jalvolio/i18n/messages";

    private static final Map<String, Properties> s_bundles = new ConcurrentHashMap<String, Properties>();
    private static final Map<Locale, TextManager> s_managers = new ConcurrentHashMap<Locale, TextManager>();

    private final Locale _locale;
    private final List<Properties> _chain = new ArrayList<Properties>();

    private TextManager(Locale locale) {
        _locale = locale;
        if (locale.getCountry().length() > 0) {
            _chain.add(getBundle(BUNDLE + "_" + locale.getLanguage() + "_" + locale.getCountry()));
        }
        if (locale.getLanguage().length() > 0) {
            _chain.add(getBundle(BUNDLE + "_" + locale.getLanguage()));
        }
        _chain.add(getBundle(BUNDLE));
    }

    /** The text manager of the current user's locale (English when no user is active). */
    public static TextManager getInstance() {
        ApplicationInstance app = ApplicationInstance.getActive();
        Locale locale = app != null ? app.getLocale() : null;
        return getInstance(locale);
    }

    public static TextManager getInstance(Locale locale) {
        if (locale == null) {
            locale = Locale.ENGLISH;
        }
        TextManager manager = s_managers.get(locale);
        if (manager == null) {
            manager = new TextManager(locale);
            s_managers.put(locale, manager);
        }
        return manager;
    }

    /**
     * The text manager of a locale for an application account. The bundles are the same for
     * every account.
     */
    public static TextManager getInstance(Locale locale, ApplicationAccount applicationAccount) {
        return getInstance(locale);
    }

    public Locale getLocale() {
        return _locale;
    }

    /** The text of a key; the key itself when no bundle holds it. */
    public String getString(String key) {
        if (key == null) {
            return null;
        }
        for (Properties bundle : _chain) {
            String text = bundle.getProperty(key);
            if (text != null) {
                return text;
            }
        }
        return key;
    }

    private static Properties getBundle(String name) {
        Properties bundle = s_bundles.get(name);
        if (bundle == null) {
            bundle = new Properties();
            InputStream in = TextManager.class.getClassLoader().getResourceAsStream(name + ".properties");
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    bundle.load(reader);
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read message bundle " + name, e);
                }
            }
            s_bundles.put(name, bundle);
        }
        return bundle;
    }
}
