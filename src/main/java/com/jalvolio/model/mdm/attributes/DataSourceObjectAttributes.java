/*
 * Builds typed paths to DataSourceObject attributes: each accessor looks its name up in
 * DataSourceObject.DEFINITION and returns a new path built from this one plus that attribute.
 * Nothing is cached, so repeated calls give separate objects. Each string name must match the
 * definition exactly.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.DataSourceObject;

public class DataSourceObjectAttributes extends AttributePath {
   /**
    * The no-argument form calls AttributePath's own no-argument constructor and gives no parent
    * path or attribute; the accessors use the two-argument form.
    */
   public DataSourceObjectAttributes() { super(); }

   public DataSourceObjectAttributes(AttributePath pathToThis, Attribute thisAttribute) {
       super(pathToThis, thisAttribute);
   }

    public AttributePath id() { return new AttributePath(this, DataSourceObject.DEFINITION.getAttribute("id"));}
    public AttributePath businessObjectClassName() { return new AttributePath(this, DataSourceObject.DEFINITION.getAttribute("businessObjectClassName"));}
    public DataSourceAttributes dataSource() { return new DataSourceAttributes(this, DataSourceObject.DEFINITION.getAttribute("dataSource"));}
    public AttributePath matchingAlgorithmClassName() { return new AttributePath(this, DataSourceObject.DEFINITION.getAttribute("matchingAlgorithmClassName"));}
    public AttributePath recordState() { return new AttributePath(this, DataSourceObject.DEFINITION.getAttribute("recordState"));}
    public AttributePath subscriptionOption() { return new AttributePath(this, DataSourceObject.DEFINITION.getAttribute("subscriptionOption"));}
    public AttributePath trustedAttributes() { return new AttributePath(this, DataSourceObject.DEFINITION.getAttribute("trustedAttributes"));}
    public AttributePath uniqueAttributes() { return new AttributePath(this, DataSourceObject.DEFINITION.getAttribute("uniqueAttributes"));}
}
