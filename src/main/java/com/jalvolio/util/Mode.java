package com.jalvolio.util;

/**
 * The mode the program runs in. Unit tests set the system property ssm.mode to "unittest".
 */
public final class Mode {

    private Mode() {
    }

    public static boolean isUnitTest() {
        return "unittest".equalsIgnoreCase(System.getProperty("ssm.mode"));
    }
}
