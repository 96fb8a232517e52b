package com.jalvolio.util;

import java.util.UUID;

/**
 * Random identifiers.
 */
public final class UuidUtil {

    private UuidUtil() {
    }

    /** A new random UUID as a 36-character string. */
    public static String newUuid() {
        return UUID.randomUUID().toString();
    }

    public static boolean isUuidString(String value) {
        if (value == null || value.length() != 36) {
            return false;
        }
        try {
            UUID.fromString(value);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
