/*
 * Builds paths to OAuth20ClientConfig attributes: each of the six accessors looks its name up in
 * OAuth20ClientConfig.DEFINITION and returns a new leaf AttributePath built from this path.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.OAuth20ClientConfig;

/**
 * No accessor here returns a typed path, so a chain through this class always ends one step after
 * it.
 */
public class OAuth20ClientConfigAttributes extends AttributePath {
   public OAuth20ClientConfigAttributes() { super(); }

   public OAuth20ClientConfigAttributes(AttributePath pathToThis, Attribute thisAttribute) {
       super(pathToThis, thisAttribute);
   }

    public AttributePath componentId() { return new AttributePath(this, OAuth20ClientConfig.DEFINITION.getAttribute("componentId"));}
    public AttributePath clientId() { return new AttributePath(this, OAuth20ClientConfig.DEFINITION.getAttribute("clientId"));}
    public AttributePath clientSecret() { return new AttributePath(this, OAuth20ClientConfig.DEFINITION.getAttribute("clientSecret"));}
    /**
     * displayName shares its name with DataSourceAttributes.displayName() but resolves in a
     * different definition.
     */
    public AttributePath displayName() { return new AttributePath(this, OAuth20ClientConfig.DEFINITION.getAttribute("displayName"));}
    public AttributePath redirectURI() { return new AttributePath(this, OAuth20ClientConfig.DEFINITION.getAttribute("redirectURI"));}
    public AttributePath enabled() { return new AttributePath(this, OAuth20ClientConfig.DEFINITION.getAttribute("enabled"));}
}
