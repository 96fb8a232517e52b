/*
 * Defines the fixed set of simple attribute types as shared instances, each with a lower-case
 * code, a display name and the Java class of its values, registered by code as they are created.
 * forCode resolves a code from the definitions file. toValue turns typed or stored text into a
 * value of the type. convert handles values read from JDBC or handed in by callers, and sends any
 * String back through toValue.
 */
package com.jalvolio.metadata;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The simple (non business object) attribute types.
 */
public class SimpleType implements Type {

    /**
     * Must stay above the constants: static fields initialize top to bottom and each constructor
     * below writes to this map, so otherwise it would still be null at that point.
     */
    private static final Map<String, SimpleType> s_byName = new HashMap<String, SimpleType>();

    public static final SimpleType STRING = new SimpleType("string", "String", String.class);
    public static final SimpleType CLOB = new SimpleType("clob", "Clob", String.class);
    public static final SimpleType INTEGER = new SimpleType("integer", "Integer", Integer.class);
    public static final SimpleType LONG = new SimpleType("long", "Long", Long.class);
    public static final SimpleType DECIMAL = new SimpleType("decimal", "Decimal", BigDecimal.class);
    public static final SimpleType DOUBLE = new SimpleType("double", "Double", Double.class);
    public static final SimpleType CURRENCY = new SimpleType("currency", "Currency", Double.class);
    public static final SimpleType BOOLEAN = new SimpleType("boolean", "Boolean", Boolean.class);
    public static final SimpleType DATE = new SimpleType("date", "Date", Date.class);
    public static final SimpleType DATETIME = new SimpleType("datetime", "DateTime", Date.class);
    public static final SimpleType BLOB = new SimpleType("blob", "Blob", byte[].class);
    public static final SimpleType LIST = new SimpleType("list", "List", List.class);
    public static final SimpleType OBJECT = new SimpleType("object", "Object", Object.class);

    private final String _code;
    private final String _simpleName;
    private final Class _javaClass;

    private SimpleType(String code, String simpleName, Class javaClass) {
        _code = code;
        _simpleName = simpleName;
        _javaClass = javaClass;
        s_byName.put(code, this);
    }

    /**
     * Answers the simple type of the given definitions-file code ("string", "long", ...), or null.
     */
    public static SimpleType forCode(String code) {
        // Lower-cases the code, so "Long" finds LONG; null gives null.
        return code == null ? null : s_byName.get(code.toLowerCase());
    }

    public String getCode() {
        return _code;
    }

    public String getSimpleName() {
        return _simpleName;
    }

    public Class getJavaClass() {
        return _javaClass;
    }

    public boolean isNumeric() {
        return this == INTEGER || this == LONG || this == DECIMAL || this == DOUBLE || this == CURRENCY;
    }

    public boolean isDate() {
        return this == DATE || this == DATETIME;
    }

    public Object toValue(Object input) {
        if (input == null) {
            return null;
        }
        if (!(input instanceof String)) {
            return convert(input);
        }
        String value = (String) input;
        String v = value.trim();
        // These types keep the text exactly as given, untrimmed and even when blank; the other
        // types use the trimmed text and treat blank as null.
        if (this == STRING || this == CLOB || this == OBJECT) {
            return value;
        }
        if (v.length() == 0) {
            return null;
        }
        if (this == INTEGER) {
            // Malformed numbers are not caught here; the NumberFormatException reaches the caller.
            return Integer.valueOf(v);
        } else if (this == LONG) {
            return Long.valueOf(v);
        } else if (this == DECIMAL) {
            return new BigDecimal(v);
        } else if (this == DOUBLE || this == CURRENCY) {
            return Double.valueOf(v);
        } else if (this == BOOLEAN) {
            // Only "true", "yes", "y" (any case) and "1" give true; any other non-blank text, such
            // as "no" or "2", gives false.
            return Boolean.valueOf("true".equalsIgnoreCase(v) || "1".equals(v) || "yes".equalsIgnoreCase(v) || "y".equalsIgnoreCase(v));
        } else if (this == DATE || this == DATETIME) {
            // Order matters: DateFormat.parse(String) need not consume the whole text, so a
            // date-only pattern tried first would take the date part of a text with a time and
            // drop the time. Non-lenient parsing rejects fields such as a month of 13 instead of
            // rolling them over.
            String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy"};
            for (String p : patterns) {
                try {
                    SimpleDateFormat f = new SimpleDateFormat(p);
                    f.setLenient(false);
                    return f.parse(v);
                } catch (ParseException e) {
                    // try the next pattern
                }
            }
            throw new IllegalArgumentException("Not a date: " + value);
        } else if (this == LIST) {
            List<String> list = new ArrayList<String>();
            // Splits on commas and trims each item, so "a, b" gives [a, b]; split drops trailing
            // empty items, so "a,b," also gives two items.
            for (String s : v.split(",")) {
                list.add(s.trim());
            }
            return list;
        }
        // Reached for BLOB: the original text comes back unconverted.
        return value;
    }

    /**
     * Converts a value read from JDBC (or given by a caller) into this type's Java class.
     */
    public Object convert(Object value) {
        if (value == null) {
            return null;
        }
        // A value already of the Java class is returned as is, so a java.sql.Timestamp passes for
        // DATE and any List passes for LIST.
        if (_javaClass.isInstance(value)) {
            return value;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (this == INTEGER) {
                // Narrowing uses Number's own conversions: 3.9 becomes 3 for INTEGER, and BOOLEAN
                // tests intValue, so 0.5 gives false.
                return Integer.valueOf(n.intValue());
            } else if (this == LONG) {
                return Long.valueOf(n.longValue());
            } else if (this == DOUBLE || this == CURRENCY) {
                return Double.valueOf(n.doubleValue());
            } else if (this == DECIMAL) {
                // Built from the number's text, so a Double 0.1 gives BigDecimal 0.1, not the
                // double's exact binary value.
                return new BigDecimal(n.toString());
            } else if (this == BOOLEAN) {
                return Boolean.valueOf(n.intValue() != 0);
            } else if (this == STRING || this == CLOB) {
                return n.toString();
            }
        }
        if (value instanceof Date && (this == DATE || this == DATETIME)) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof java.sql.Clob) {
            try {
                java.sql.Clob c = (java.sql.Clob) value;
                // LOB positions start at 1; the whole content is read at once, with its length
                // cast to int.
                return c.getSubString(1, (int) c.length());
            } catch (java.sql.SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        if (value instanceof java.sql.Blob) {
            try {
                java.sql.Blob b = (java.sql.Blob) value;
                return b.getBytes(1, (int) b.length());
            } catch (java.sql.SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        if (value instanceof Collection && this == LIST) {
            // Only collections that are not Lists get here, e.g. a Set, which is copied into a new
            // ArrayList.
            return new ArrayList((Collection) value);
        }
        if (value instanceof String) {
            return toValue((String) value);
        }
        // Anything else comes back unchanged, so the result need not be of getJavaClass().
        return value;
    }

    public String toString() {
        return _simpleName;
    }
}
