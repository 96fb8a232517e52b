package com.jalvolio.app.mdm.discovery.dnb;

/**
 * Utility class used to D&B formatted DUNS numbers.
 *
 */
public class DNBNumberFormatter {
   private static int MAX_DUNS_LENGHT = 9;

   /**
    * Formats a DUNS number to its 9-digit D&B format, e.g: 111122222.
    * This is especially needed when the DUNS number contains leading zeros, e.g. 061154175.
    *
    * @param dunsNumber  the DUNS number to format
    * @return  a 9-digit DUNS number
    */
   public static String format(String dunsNumber) {
      if (dunsNumber != null) {
         // Example: "61154175" (8 digits) gives padding 1 and returns "061154175". Null, and
         // values of 9 or more characters, are returned unchanged.
         int paddingSize = MAX_DUNS_LENGHT - dunsNumber.length();

         if (paddingSize > 0) {
            StringBuffer formattedDunsNumber = new StringBuffer(MAX_DUNS_LENGHT);

            for (int i = 0; i < paddingSize; i++) {
               formattedDunsNumber.append("0");
            }

            formattedDunsNumber.append(dunsNumber);

            return formattedDunsNumber.toString();
         }
      }
      return dunsNumber;
   }
}
