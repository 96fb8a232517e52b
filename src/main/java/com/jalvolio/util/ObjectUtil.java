package com.jalvolio.util;

import com.jalvolio.exception.RMRuntimeException;

/**
 * Null-safe comparisons and conversions.
 */
public final class ObjectUtil {

    private ObjectUtil() {
    }

    /** True when both are null or a.equals(b). */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** True when both are null or both are equal ignoring case. */
    public static boolean equalsIgnoreCase(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equalsIgnoreCase(b);
    }

    /**
     * The boolean of a value sent in a service request: true/yes/y/1 or false/no/n/0 (any case);
     * null for a null or blank value. Any other value throws RMRuntimeException.
     */
    public static Boolean getServiceRequestBoolean(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String v = value.trim().toLowerCase();
        if (v.equals("true") || v.equals("yes") || v.equals("y") || v.equals("1")) {
            return Boolean.TRUE;
        }
        if (v.equals("false") || v.equals("no") || v.equals("n") || v.equals("0")) {
            return Boolean.FALSE;
        }
        throw new RMRuntimeException("Not a boolean value: " + value);
    }
}
