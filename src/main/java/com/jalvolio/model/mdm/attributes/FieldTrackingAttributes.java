/*
 * Extends the shared FieldTrackingAttributes, so code in this package gets every inherited
 * accessor plus one more. Both constructors pass straight to the parent, so paths built here
 * behave like the parent's apart from that added accessor.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.FieldTracking;

public class FieldTrackingAttributes extends com.jalvolio.model.attributes.FieldTrackingAttributes {
   public FieldTrackingAttributes() { super(); }

   public FieldTrackingAttributes(AttributePath pathToThis, Attribute thisAttribute) {
       super(pathToThis, thisAttribute);
   }

    /**
     * Adds application() to the inherited accessors, looked up in
     * com.jalvolio.model.FieldTracking's definition.
     */
    public AttributePath application() { return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("application"));}
}
