/*
 * Subclass of com.jalvolio.model.attributes.CurrencyAttributes that adds nothing; both
 * constructors pass their arguments straight to the parent.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;

public class CurrencyAttributes extends com.jalvolio.model.attributes.CurrencyAttributes {
   public CurrencyAttributes() { super(); }

   public CurrencyAttributes(AttributePath pathToThis, Attribute thisAttribute) {
       super(pathToThis, thisAttribute);
   }
}
