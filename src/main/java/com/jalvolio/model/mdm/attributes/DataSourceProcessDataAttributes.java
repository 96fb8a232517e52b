/*
 * Builds typed paths to DataSourceProcessData attributes: each accessor looks up a name in
 * DataSourceProcessData.DEFINITION and wraps it with this path as parent. Most accessors return
 * plain AttributePath leaves. dataSource() and ownerAccount() return typed classes, so a chain can
 * go on past them.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.DataSourceProcessData;

public class DataSourceProcessDataAttributes extends AttributePath {
   public DataSourceProcessDataAttributes() { super(); }

   public DataSourceProcessDataAttributes(AttributePath pathToThis, Attribute thisAttribute) {
       super(pathToThis, thisAttribute);
   }

    public AttributePath id() { return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("id"));}
    /**
     * businessObject is returned as a plain AttributePath, so no typed accessors follow it, unlike
     * dataSource().
     */
    public AttributePath businessObject() { return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("businessObject"));}
    public AttributePath businessObjectId() { return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("businessObjectId"));}
    public AttributePath creationDate() { return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("creationDate"));}
    /**
     * Resolves to this package's DataSourceAttributes, so the chain gains objects() and rules() on
     * top of the inherited accessors.
     */
    public DataSourceAttributes dataSource() { return new DataSourceAttributes(this, DataSourceProcessData.DEFINITION.getAttribute("dataSource"));}
    public AttributePath errorMessage() { return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("errorMessage"));}
    public AttributePath modificationDate() { return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("modificationDate"));}
    /**
     * ApplicationAccountAttributes is imported from com.jalvolio.model.attributes, so the chain
     * continues with that class's accessors.
     */
    public ApplicationAccountAttributes ownerAccount() { return new ApplicationAccountAttributes(this, DataSourceProcessData.DEFINITION.getAttribute("ownerAccount"));}
    public AttributePath recordState() { return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("recordState"));}
    public AttributePath retryAttempts() { return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("retryAttempts"));}
    public AttributePath status() { return new AttributePath(this, DataSourceProcessData.DEFINITION.getAttribute("status"));}
}
