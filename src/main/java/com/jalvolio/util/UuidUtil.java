package com.jalvolio.util;

import java.util.UUID;

/**
 * Random identifiers.
 */
public final class UuidUtil {

    private UuidUtil() {
    }

    /** A new random UUID as 32 hex digits (reset links take the first 32 characters as the password). */
    public static String newUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isUuidString(String value) {
        if (value != null && value.matches("[0-9a-fA-F]{32}")) {
            return true;
        }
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
