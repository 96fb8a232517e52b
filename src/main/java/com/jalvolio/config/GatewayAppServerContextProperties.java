package com.jalvolio.config;

import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;

/**
 * Properties unique to AppServerContext for Gateway
 *
 */

public class GatewayAppServerContextProperties extends AppServerContextProperties
{
    /** "Strategic Supply Management" */
    public static String STRATEGIC_SUPPLY_MANAGEMENT = "Strategic Supply Management";

    /** The default product name to display in the SLM UI. */
    public static String DEFAULT_PRODUCT_NAME_SLM = IBM_MELNENIX + " " + MessageVSM.SUPPLIER_LIFECYCLE_MANAGEMENT.getUnTranslatedText();
    
    
    /** The default product name to display in the ESP UI. */
    public static String DEFAULT_PRODUCT_NAME_ESP = IBM_MELNENIX + " " + MessageVSM.SOURCING.getUnTranslatedText();
    
    /** The default product name to display in the ECM UI. */
    public static String DEFAULT_PRODUCT_NAME_ECM = IBM_MELNENIX + " " + MessageVSM.CONTRACT_MANAGEMENT.getUnTranslatedText();
    
    /** The default product name to display in the Spend Analysis UI. */
    public static String DEFAULT_PRODUCT_NAME_SPEND = IBM_MELNENIX + " " + MessageVSM.SPEND_ANALYSIS.getUnTranslatedText();
    
    /** The default product name to display in the PGM UI. */
    public static String DEFAULT_PRODUCT_NAME_PGM = IBM_MELNENIX + " " + MessagePGM.PROGRAM_MANAGEMENT.getUnTranslatedText();
    
    /** The default product name to display in the VSM UI. */
    public static String DEFAULT_PRODUCT_NAME_VSM = IBM_MELNENIX + " " + MessageVSM.VIRTUAL_SUPPLIER_MASTER.getUnTranslatedText();
    

    /** The default product name to display in the SSM UI. */
    public static String DEFAULT_PRODUCT_NAME_SSM = IBM_MELNENIX + " " + STRATEGIC_SUPPLY_MANAGEMENT;
    
    /** The default browser title to display on the login page in the SLM UI. */
    public static String DEFAULT_BROWSER_TITLE_SLM = IBM_MELNENIX + " " + MessageVSM.SUPPLIER_LIFECYCLE_MANAGEMENT.getUnTranslatedText();
    
    /** The default browser title to display on the login page in the ESP UI. */
    public static String DEFAULT_BROWSER_TITLE_ESP = IBM_MELNENIX + " " + MessageVSM.SOURCING.getUnTranslatedText();
    
    /** The default browser title to display on the login page in the ECM UI. */
    public static String DEFAULT_BROWSER_TITLE_ECM = IBM_MELNENIX + " " + MessageVSM.CONTRACT_MANAGEMENT.getUnTranslatedText();
    
    /** The default browser title to display on the login page in the Spend Analysis UI. */
    public static String DEFAULT_BROWSER_TITLE_SPEND = IBM_MELNENIX + " " + MessageVSM.SPEND_ANALYSIS.getUnTranslatedText();
    
    /** The default browser title to display on the login page in the PGM UI. */
    public static String DEFAULT_BROWSER_TITLE_PGM = IBM_MELNENIX + " " + MessagePGM.PROGRAM_MANAGEMENT.getUnTranslatedText();
    
    /** The default browser title to display on the login page in the VSM UI. */
    public static String DEFAULT_BROWSER_TITLE_VSM = IBM_MELNENIX + " " + MessageVSM.VIRTUAL_SUPPLIER_MASTER.getUnTranslatedText();
    

    /** The default browser title to display on the login page in the SSM UI. */
    public static String DEFAULT_BROWSER_TITLE_SSM = IBM_MELNENIX + " " + STRATEGIC_SUPPLY_MANAGEMENT;

    /** The path to the logo to render on reports. */
    public static String DEFAULT_REPORT_LOGO = "branding_logos/ibm-logo.png";
    
    /** The path to the logo to render on dialogs. */
    public static String DEFAULT_DIALOG_LOGO = "branding_logos/ibm-logo.png";

    
}
