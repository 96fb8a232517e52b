/*
 * Top-level JSON wrapper that only delegates to JSONElement's empty and string-parsing
 * constructors.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import java.text.ParseException;

public class JSONDocument extends JSONElement {
   public JSONDocument() {
      super();
   }

   public JSONDocument(String json) throws ParseException {
      super(json);
   }
}
