package com.jalvolio.config;

/**
 * Switches read from JVM system properties.
 */
public class SystemProperties {

    /** Logs the commit callbacks of transaction synchronization (ssm.enableCCLogs=true). */
    public static boolean ENABLE_CC_LOGS = Boolean.getBoolean("ssm.enableCCLogs");

    /** True when the program runs outside the application server (tools, tests). */
    public static boolean STANDALONE = Boolean.getBoolean("ssm.standalone");
}
