/*
 * Declares the search parameters as shared constants. Each WebServiceParameter wraps a display
 * message, and the typed ones also pass a value class and false. A static initializer then fills
 * option lists for the annual-sales, employee-count, minority-owned and women-owned parameters,
 * each list starting with a null entry meaning no limit or any value. The initializer runs when
 * the class is first loaded, so those options are in place before any code reads the constants.
 * The private constructor keeps the class from being instantiated.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import com.jalvolio.app.mdm.discovery.WebServiceParameter;
import com.jalvolio.app.mdm.discovery.equifax.LinkageType;
import com.jalvolio.app.mdm.discovery.equifax.SearchScope;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

import java.text.DecimalFormat;

/**
 * Helper class that holds the DUNS Directory search parameters.
 *
 */
public class DNBSearch {
   /**
    * Parameters built from a message alone use the single-argument constructor; those further down
    * also name a value class such as Boolean, Integer or one of the enums.
    */
   public static final WebServiceParameter COMPANY_NAME = new WebServiceParameter(MessageVSM.COMPANY_NAME);
   public static final WebServiceParameter DUNS_NUMBER = new WebServiceParameter(MessageVSM.DNB_DUNS_NUMBER);
   public static final WebServiceParameter KEYWORDS = new WebServiceParameter(MessageVSM.KEYWORDS_0);
   public static final WebServiceParameter RELATIONSHIP_ID = new WebServiceParameter(MessageVSM.RELATIONSHIP_ID);
   public static final WebServiceParameter PHONE_NUMBER = new WebServiceParameter(MessageVSM.PHONE_NUMBE);

   public static final WebServiceParameter SEARCH_SCOPE = new WebServiceParameter(
      MessageVSM.SEARCH_SCOPE, SearchScope.class, false
   );

   public static final WebServiceParameter PARENT_RECORDS_ONLY = new WebServiceParameter(
      MessageVSM.PARENT_RECORDS_ONLY, Boolean.class, false
   );
   public static final WebServiceParameter INCLUDE_OUT_OF_BUSINESS = new WebServiceParameter(
      MessageVSM.INCLUDE_OUT_OF_BUSINESS, Boolean.class, false
   );

   public static final WebServiceParameter LINKAGE_TYPE = new WebServiceParameter(
      MessageVSM.LINKAGE_TYPE, LinkageType.class, false
   );

   public static final WebServiceParameter COUNTRY_CODE = new WebServiceParameter(MessageVSM.COUNTRY_CODE_0);
   public static final WebServiceParameter STREET_NUM_MIN = new WebServiceParameter(
      MessageVSM.STREET_NUM_MIN, Integer.class, false
   );
   public static final WebServiceParameter STREET_NUM_MAX = new WebServiceParameter(
      MessageVSM.STREET_NUM_MAX, Integer.class, false
   );
   public static final WebServiceParameter STREET_NAME = new WebServiceParameter(MessageVSM.STREET_NAME);
   public static final WebServiceParameter CITY = new WebServiceParameter(Message.CITY);
   public static final WebServiceParameter POSTAL_CODE = new WebServiceParameter(Message.POSTAL_CODE);
   public static final WebServiceParameter US_STATE_SHORT = new WebServiceParameter(MessageVSM.US_STATE_SHORT);
   public static final WebServiceParameter POSTAL_RADIUS = new WebServiceParameter(
      MessageVSM.POSTAL_RADIUS, PostalRadius.class, false
   );

   /**
    * The established-year bounds are Integer parameters that get no predefined options, unlike the
    * sales and employee bounds filled in below.
    */
   public static final WebServiceParameter ESTABLISHED_YEAR_MIN = new WebServiceParameter(
      MessageVSM.ESTABLISHED_AFTER, Integer.class, false
   );
   public static final WebServiceParameter ESTABLISHED_YEAR_MAX = new WebServiceParameter(
      MessageVSM.ESTABLISHED_BEFORE, Integer.class, false
   );

   public static final WebServiceParameter ANNUAL_SALES_MIN = new WebServiceParameter(
      MessageVSM.REVENUES_GREATER_THAN, Integer.class, false
   );
   public static final WebServiceParameter ANNUAL_SALES_MAX = new WebServiceParameter(
      MessageVSM.REVENUES_LESS_THAN, Integer.class, false
   );
   public static final WebServiceParameter EMPLOYEE_NUM_MIN = new WebServiceParameter(
      MessageVSM.EMPLOYEES_GREATER_THAN, Integer.class, false
   );
   public static final WebServiceParameter EMPLOYEE_NUM_MAX = new WebServiceParameter(
      MessageVSM.EMPLOYEES_LESS_THAN, Integer.class, false
   );

   public static final WebServiceParameter STOCK_SYMBOL = new WebServiceParameter(MessageVSM.STOCK_SYMBOL);

   public static final WebServiceParameter WOMEN_OWNED = new WebServiceParameter(
      MessageVSM.WOMEN_OWNED, Boolean.class, false
   );

   public static final WebServiceParameter OWNERSHIP_ETHNICITY = new WebServiceParameter(
      MessageVSM.OWNERSHIP_ETHNICITY, OwnershipEthnicity.class, false
   );

   public static final WebServiceParameter MINORITY_OWNED = new WebServiceParameter(
      MessageVSM.MINORITY_OWNED, Boolean.class, false
   );

   public static final WebServiceParameter INDUSTRY_CODES = new WebServiceParameter(MessageVSM.INDUSTRY_CODES);

   static {
      // The "#,##0" pattern groups thousands, so 1000000 formats as "1,000,000" and 50 as "50";
      // the separator follows the default locale.
      DecimalFormat format = new DecimalFormat("#,##0");

      ANNUAL_SALES_MIN.addOption(null, MessageVSM.NO_MINIMUM);
      // Ten entries, from 1,000,000 to 10,000,000 in steps of 1,000,000; the stored value is the
      // amount in millions, so the option labelled "$3,000,000" holds 3.
      for (int annualSales = 1000000; annualSales <= 10000000; annualSales += 1000000) {
         ANNUAL_SALES_MIN.addOption(
            annualSales / 1000000, new Message("$" + format.format(annualSales))
         );
      }

      // The maximum gets the same ten values and labels as the minimum; only its leading null
      // entry is labelled differently.
      ANNUAL_SALES_MAX.addOption(null, MessageVSM.NO_MAXIMUM);
      for (int annualSales = 1000000; annualSales <= 10000000; annualSales += 1000000) {
         ANNUAL_SALES_MAX.addOption(
            annualSales / 1000000, new Message("$" + format.format(annualSales))
         );
      }

      EMPLOYEE_NUM_MIN.addOption(null, MessageVSM.ANY_SIZE);
      // Employee counts are stored unscaled, unlike sales; only the label is formatted, so the
      // value 10000 shows as "10,000".
      EMPLOYEE_NUM_MIN.addOption( 1, new Message(format.format(1)));
      EMPLOYEE_NUM_MIN.addOption(10, new Message(format.format(10)));
      EMPLOYEE_NUM_MIN.addOption(50, new Message(format.format(50)));
      EMPLOYEE_NUM_MIN.addOption(100, new Message(format.format(100)));
      EMPLOYEE_NUM_MIN.addOption(500, new Message(format.format(500)));
      EMPLOYEE_NUM_MIN.addOption(1000, new Message(format.format(1000)));
      EMPLOYEE_NUM_MIN.addOption(5000, new Message(format.format(5000)));
      EMPLOYEE_NUM_MIN.addOption(10000, new Message(format.format(10000)));
      EMPLOYEE_NUM_MIN.addOption(50000, new Message(format.format(50000)));
      EMPLOYEE_NUM_MIN.addOption(100000, new Message(format.format(100000)));

      // Same ten counts, 1 through 100,000, as the minimum list, after a null "any size" entry.
      EMPLOYEE_NUM_MAX.addOption(null, MessageVSM.ANY_SIZE);
      EMPLOYEE_NUM_MAX.addOption( 1, new Message(format.format(1)));
      EMPLOYEE_NUM_MAX.addOption(10, new Message(format.format(10)));
      EMPLOYEE_NUM_MAX.addOption(50, new Message(format.format(50)));
      EMPLOYEE_NUM_MAX.addOption(100, new Message(format.format(100)));
      EMPLOYEE_NUM_MAX.addOption(500, new Message(format.format(500)));
      EMPLOYEE_NUM_MAX.addOption(1000, new Message(format.format(1000)));
      EMPLOYEE_NUM_MAX.addOption(5000, new Message(format.format(5000)));
      EMPLOYEE_NUM_MAX.addOption(10000, new Message(format.format(10000)));
      EMPLOYEE_NUM_MAX.addOption(50000, new Message(format.format(50000)));
      EMPLOYEE_NUM_MAX.addOption(100000, new Message(format.format(100000)));

      // Three choices for a Boolean filter: null for any, then explicit false and true.
      MINORITY_OWNED.addOption(null, Message.ANY);
      MINORITY_OWNED.addOption(false, Message.FALSE);
      MINORITY_OWNED.addOption(true, Message.TRUE);

      WOMEN_OWNED.addOption(null, Message.ANY);
      WOMEN_OWNED.addOption(false, Message.FALSE);
      WOMEN_OWNED.addOption(true, Message.TRUE);
   }

   /**
    * Only static constants are used, so no instances are created.
    */
   private DNBSearch() {
   }
}
