/*
 * Extends the shared DataSourceAttributes with extra accessors, each returning a fresh path built
 * from this one plus a named attribute. objects() and rules() return typed path classes, so chains
 * can continue, as in rules().targetDataSource().isSystem().
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.DataSource;

public class DataSourceAttributes extends com.jalvolio.model.attributes.DataSourceAttributes {
   public DataSourceAttributes() { super(); }

   public DataSourceAttributes(AttributePath pathToThis, Attribute thisAttribute) {
       super(pathToThis, thisAttribute);
   }

    /**
     * Names here are looked up in com.jalvolio.model.DataSource's definition.
     */
    public AttributePath displayName() { return new AttributePath(this, DataSource.DEFINITION.getAttribute("displayName"));}
    public AttributePath isSystem() { return new AttributePath(this, DataSource.DEFINITION.getAttribute("isSystem"));}
    /**
     * Returns a DataSourceObjectAttributes, whose dataSource() leads back to this class, so chains
     * can loop between the two types.
     */
    public DataSourceObjectAttributes objects() { return new DataSourceObjectAttributes(this, DataSource.DEFINITION.getAttribute("objects"));}
    public DataSourceRuleAttributes rules() { return new DataSourceRuleAttributes(this, DataSource.DEFINITION.getAttribute("rules"));}
}
