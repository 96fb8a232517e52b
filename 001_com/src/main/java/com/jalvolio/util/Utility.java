package com.jalvolio.util;

/**
 * Small helpers for values read from job parameters.
 */
public final class Utility {

    private Utility() {
    }

    /** The value as trimmed text; null when it is null or blank. */
    public static String cleanString(Object value) {
        if (value == null) {
            return null;
        }
        String text = value.toString().trim();
        return text.length() == 0 ? null : text;
    }
}
