package com.jalvolio.metadata.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.personalization.general.DefaultDateFormatPreference;
import com.jalvolio.personalization.general.DefaultNumberFormatPreference;

/**
 * Display formats of attribute values, in the signed-in user's date and number format (see
 * {@link #getPattern()} and {@link #getNumberFormat()}).
 */
public class Format {

    private static final Map<String, Format> s_byName = new LinkedHashMap<String, Format>();

    public static final Format NONE = new Format("NONE", null);
    public static final Format NUMBER = new Format("NUMBER", "#,##0.##");
    public static final Format CURRENCY = new Format("CURRENCY", "#,##0.00");
    public static final Format PERCENTAGE = new Format("PERCENTAGE", "0.##'%'");
    public static final Format DATE = new Format("DATE", "MM/dd/yyyy");
    public static final Format DATE_WITH_TIME = new Format("DATE_WITH_TIME", "MM/dd/yyyy hh:mm a");

    private final String _name;
    private final String _pattern;

    private Format(String name, String pattern) {
        _name = name;
        _pattern = pattern;
        s_byName.put(name, this);
    }

    /**
     * Answers the format of the given name (as written in the definitions file), or null.
     */
    public static Format getFormat(String name) {
        return name == null ? null : s_byName.get(name.toUpperCase());
    }

    public String getName() {
        return _name;
    }

    /**
     * The pattern for the signed-in user: DATE is their date format, DATE_WITH_TIME that with the
     * time of day; the others their own pattern.
     */
    public String getPattern() {
        if (this != DATE && this != DATE_WITH_TIME) {
            return _pattern;
        }
        String date = UserPreferences.getInstance().getString(DefaultDateFormatPreference.class.getSimpleName());
        date = date == null || date.trim().length() == 0 ? DATE._pattern : date;
        return this == DATE ? date : date + DATE_WITH_TIME._pattern.substring(DATE._pattern.length());
    }

    /**
     * The number format for the signed-in user: NUMBER is their number format, the others their
     * own pattern with the separators of the user's number format.
     */
    public DecimalFormat getNumberFormat() {
        String pattern = UserPreferences.getInstance().getString(DefaultNumberFormatPreference.class.getSimpleName());
        DecimalFormat user = DefaultNumberFormatPreference.toFormat(pattern == null || pattern.trim().length() == 0 ? NUMBER._pattern : pattern);
        return this == NUMBER ? user : new DecimalFormat(_pattern, user.getDecimalFormatSymbols());
    }

    /** Plain number text ("1234.5") as the signed-in user types it: with their decimal separator. */
    public static String toTypedText(String plain) {
        return plain.replace('.', NUMBER.getNumberFormat().getDecimalFormatSymbols().getDecimalSeparator());
    }

    /** Number text the signed-in user typed, made plain: their grouping separators dropped, their decimal separator a point. */
    public static String toPlainText(String typed) {
        DecimalFormatSymbols symbols = NUMBER.getNumberFormat().getDecimalFormatSymbols();
        return typed.replace(String.valueOf(symbols.getGroupingSeparator()), "").replace(symbols.getDecimalSeparator(), '.');
    }

    public String getFormattedValue(Object value) {
        if (value == null) {
            return "";
        }
        if (this == DATE || this == DATE_WITH_TIME) {
            if (value instanceof Date) {
                return new SimpleDateFormat(getPattern()).format((Date) value);
            }
            return value.toString();
        }
        if (_pattern != null && value instanceof Number) {
            return getNumberFormat().format(value);
        }
        if (value instanceof Date) {
            return new SimpleDateFormat(DATE.getPattern()).format((Date) value);
        }
        return value.toString();
    }

    public String toString() {
        return _name;
    }
}
