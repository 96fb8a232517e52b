package com.jalvolio.metadata.format;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Display formats of attribute values.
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

    public String getFormattedValue(Object value) {
        if (value == null) {
            return "";
        }
        if (this == DATE || this == DATE_WITH_TIME) {
            if (value instanceof Date) {
                return new SimpleDateFormat(_pattern).format((Date) value);
            }
            return value.toString();
        }
        if (_pattern != null && value instanceof Number) {
            NumberFormat f = new DecimalFormat(_pattern);
            return f.format(value);
        }
        if (value instanceof Date) {
            return new SimpleDateFormat(DATE._pattern).format((Date) value);
        }
        return value.toString();
    }

    public String toString() {
        return _name;
    }
}
