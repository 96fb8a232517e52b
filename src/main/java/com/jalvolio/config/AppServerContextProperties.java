package com.jalvolio.config;

/**
 * Values fixed for the application server context (names and default images).
 */
public class AppServerContextProperties {

    /** The company name shown in product names. */
    public static String IBM_MELNENIX = "IBM Melnenix";

    /** Class-path resources of the default images. */
    public static String DEFAULT_CORPORATE_LOGO = "branding_logos/corporate-logo.png";
    public static String DEFAULT_FAVORITE_ICON = "branding_logos/favicon.ico";
    public static String DEFAULT_RIGHT_HEADER_LOGO = "branding_logos/ibm-logo.png";
}
