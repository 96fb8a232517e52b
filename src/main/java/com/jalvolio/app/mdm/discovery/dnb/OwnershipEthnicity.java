package com.jalvolio.app.mdm.discovery.dnb;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

/**
 * Enum containing options for the DUNS Directory web service search parameter OWNERSHIP_ETHNICITY.
 *
 */
public enum OwnershipEthnicity {
   /**
    * ANY has a null code, so callers of getCode must handle null for this choice.
    */
   ANY(null, Message.ANY),
   ASIAN("ASN", MessageVSM.ASIAN),
   AFRICAN_AMERICAN("BLK", MessageVSM.AFRICAN_AMERICAN),
   HISPANIC("HSP", MessageVSM.HISPANIC),
   ASIAN_INDIAN("ISU", new Message("Indian Subcontinent Origin")),
   NATIVE_AMERICAN("NAT", MessageVSM.NATIVE_AMERICAN);

   private String _code;
   private Message _display;

   /**
    * Constructor for the Ownership Ethnicity option.
    *
    * @param code     the way the parameter should be passed to the web service
    * @param display  the display value used by the view
    */
   OwnershipEthnicity(String code, Message display) {
      // The code is the value passed to the web service. The display message is only what the view
      // shows.
      _code = code;
      _display = display;
   }

   public String getCode() {
      return _code;
   }

   @Override
   public String toString() {
      // Returns translated text that varies by locale. Use getCode, not toString, for the service
      // value.
      return _display.getTranslatedText();
   }
}
