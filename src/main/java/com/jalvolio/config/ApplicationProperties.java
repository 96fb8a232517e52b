package com.jalvolio.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.jalvolio.log.Logger;

/**
 * The application's settings: the values stored for the property definitions (table PROPERTY),
 * over the install settings in the class-path file com/jalvolio/config/application.properties,
 * each of which a JVM system property of the same name overrides.
 */
public class ApplicationProperties extends AppServerContextProperties {

    private static final Logger s_log = Logger.getLogger(ApplicationProperties.class);

    private static final String RESOURCE = "com/jalvolio/config/application.properties";

    /** Minutes a temporary password stays valid (0 = no limit). */
    public static int TEMPORARY_PASSWORD_MINUTES;
    /** Minutes a password-reset link stays valid. */
    public static int RESET_PASSWORD_TIMEOUT;
    /** Seconds of inactivity before a session ends. */
    public static int MAX_INACTIVE_INTERVAL;
    /** Whether several customer accounts share the installation. */
    public static boolean MULTI_CUSTOMER_ENABLED;
    /** The algorithm password hashes are made with. */
    public static String AUTHENTICATION_HASHING_ALGORITHM;

    private static ApplicationProperties s_default;

    private final Properties _file = new Properties();
    private Map<String, String> _stored;

    static {
        reload();
    }

    private ApplicationProperties() {
        InputStream in = ApplicationProperties.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in != null) {
            try {
                _file.load(in);
            } catch (IOException e) {
                s_log.error("Cannot read " + RESOURCE, e);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    public static synchronized ApplicationProperties getDefaultInstance() {
        if (s_default == null) {
            s_default = new ApplicationProperties();
        }
        return s_default;
    }

    /** Reads the settings again (file and stored values). */
    public static synchronized void reload() {
        s_default = new ApplicationProperties();
        ApplicationProperties p = s_default;
        TEMPORARY_PASSWORD_MINUTES = toInt("ssm.temporaryPasswordMinutes", p.getInstallString("ssm.temporaryPasswordMinutes"), 1440);
        RESET_PASSWORD_TIMEOUT = toInt("ssm.resetPasswordTimeout", p.getInstallString("ssm.resetPasswordTimeout"), 30);
        MAX_INACTIVE_INTERVAL = toInt("ssm.maxInactiveInterval", p.getInstallString("ssm.maxInactiveInterval"), 1800);
        MULTI_CUSTOMER_ENABLED = Boolean.parseBoolean(p.getInstallString("ssm.multiCustomerEnabled"));
        String algorithm = p.getInstallString("ssm.authenticationHashingAlgorithm");
        AUTHENTICATION_HASHING_ALGORITHM = algorithm == null ? "HmacSHA1" : algorithm;
    }

    /**
     * The setting's value: system property, then stored value, then install file, then the given
     * default.
     */
    public String getString(String name, String defaultValue) {
        return getString(name, defaultValue, true);
    }

    /** As getString(name, defaultValue); a system property counts only when systemOverride is set. */
    String getString(String name, String defaultValue, boolean systemOverride) {
        String value = systemOverride ? System.getProperty(name) : null;
        if (value != null) {
            return value;
        }
        value = getStored().get(name);
        if (value != null) {
            return value;
        }
        return _file.getProperty(name, defaultValue);
    }

    /** An install setting: the system property, else the install file (no stored values). */
    private String getInstallString(String name) {
        String value = System.getProperty(name);
        return value != null ? value : _file.getProperty(name);
    }

    private int getInt(String name, int defaultValue) {
        return toInt(name, getString(name, null), defaultValue);
    }

    private static int toInt(String name, String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            s_log.warn("Setting " + name + " is not a number: " + value);
            return defaultValue;
        }
    }

    private synchronized Map<String, String> getStored() {
        if (_stored == null) {
            Map<String, String> stored = new ConcurrentHashMap<String, String>();
            try {
                for (Map.Entry<String, String> e : PropertyManager.loadValues().entrySet()) {
                    if (e.getValue() != null) {
                        stored.put(e.getKey(), e.getValue());
                    }
                }
                _stored = stored;
            } catch (Exception | LinkageError e) {
                // The database is not there yet (start-up): install settings only, read again later.
                s_log.debug("Stored settings not readable yet", e);
                return stored;
            }
        }
        return _stored;
    }

    /** Keeps a newly stored value (null removes it). */
    synchronized void setStoredValue(String name, String value) {
        Map<String, String> stored = getStored();
        if (value == null) {
            stored.remove(name);
        } else {
            stored.put(name, value);
        }
    }

    /** Whether users answer a security question to reset a forgotten password. */
    public static boolean isUserSecurityQuestionAnswerEnabled() {
        return Boolean.parseBoolean(getDefaultInstance().getString("LOTS.auth.USER_SECURITY_QUESTION_ANSWER_ENABLED", "false"));
    }

    /** Whether a generated password is shown to the administrator who reset it. */
    public static boolean shouldPopupPasswordToAdministrator() {
        return Boolean.parseBoolean(getDefaultInstance().getString("LOTS.auth.POPUP_PASSWORD_TO_ADMINISTRATOR", "true"));
    }

    /** Failed log-ins before an account is locked. */
    public static int getNumberOfLoginFailedAttempts() {
        return getDefaultInstance().getInt("LOTS.auth.NUMBER_OF_LOGIN_FAILED_ATTEMPTS", 5);
    }

    /** The longest username allowed. */
    public static int getUserNameMaximumLength() {
        return getDefaultInstance().getInt("LOTS.auth.USERNAME_MAXIMUM_LENGTH", 100);
    }

    /** The page external-authentication errors are sent to. */
    public static String getSSOErrorURLValue() {
        PropertyDefinition definition = PropertyManager.getInstance().getProperty("LOTS.sso.SSM_ERROR_URL_VALUE");
        if (definition != null) {
            Object value = definition.getValue();
            return value == null ? null : value.toString();
        }
        return getDefaultInstance().getString("LOTS.sso.SSM_ERROR_URL_VALUE", "");
    }
}
