package com.jalvolio.util;

/**
 * Small helpers for values read from job parameters.
 */
public final class Utility {

    private Utility() {
    }

    /** The value as trimmed text; "" (never null) when it is null or blank. */
    public static String cleanString(Object value) {
        return value == null ? "" : value.toString().trim();
    }
}
