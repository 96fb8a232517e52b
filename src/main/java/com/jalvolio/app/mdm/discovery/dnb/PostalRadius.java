/*
 * Lists the postal-radius choices as constants that pair a radius in miles with a display message;
 * ANY holds a null radius. toString returns the translated message, so views show the label while
 * getRadius supplies the value.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import com.jalvolio.i18n.Message;

/**
 * Enum containing options for the DUNS Directory web service search parameter POSTAL_RADIUS.
 *
 */
public enum PostalRadius {
   ANY(null, new Message("Any Distance")),
   R1(1, new Message("1 Mile")),
   R5(5, new Message("5 Miles")),
   R10(10, new Message("10 Miles")),
   R25(25, new Message("25 Miles")),
   R50(50, new Message("50 Miles")),
   R100(100, new Message("100 Miles"));

   private Integer _radius;
   private Message _display;

   PostalRadius(Integer code, Message display) {
      _radius = code;
      _display = display;
   }

   public Integer getRadius() {
      return _radius;
   }

   @Override
   public String toString() {
      return _display.getTranslatedText();
   }
}
