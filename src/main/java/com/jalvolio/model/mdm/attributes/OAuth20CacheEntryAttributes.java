/*
 * Builds paths to OAuth20CacheEntry attributes, with one accessor per attribute name in
 * OAuth20CacheEntry.DEFINITION. Each call builds a new AttributePath from this path and the
 * looked-up attribute. Every result is a leaf, so no chain continues past any accessor. Unlike
 * most classes here, there is no id() accessor.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.OAuth20CacheEntry;

public class OAuth20CacheEntryAttributes extends AttributePath {
   public OAuth20CacheEntryAttributes() { super(); }

   public OAuth20CacheEntryAttributes(AttributePath pathToThis, Attribute thisAttribute) {
       super(pathToThis, thisAttribute);
   }

    public AttributePath oauthLookupKey() { return new AttributePath(this, OAuth20CacheEntry.DEFINITION.getAttribute("oauthLookupKey"));}
    public AttributePath componentId() { return new AttributePath(this, OAuth20CacheEntry.DEFINITION.getAttribute("componentId"));}
    /**
     * clientId and componentId share names with OAuth20ClientConfigAttributes but are looked up in
     * this class's own definition.
     */
    public AttributePath clientId() { return new AttributePath(this, OAuth20CacheEntry.DEFINITION.getAttribute("clientId"));}
    public AttributePath userName() { return new AttributePath(this, OAuth20CacheEntry.DEFINITION.getAttribute("userName"));}
    public AttributePath uniqueId() { return new AttributePath(this, OAuth20CacheEntry.DEFINITION.getAttribute("uniqueId"));}
    /**
     * type() and subType() are separate names, so a condition on one does not reach the other.
     */
    public AttributePath type() { return new AttributePath(this, OAuth20CacheEntry.DEFINITION.getAttribute("type"));}
    public AttributePath subType() { return new AttributePath(this, OAuth20CacheEntry.DEFINITION.getAttribute("subType"));}
    public AttributePath tokenString() { return new AttributePath(this, OAuth20CacheEntry.DEFINITION.getAttribute("tokenString"));}
    public AttributePath scope() { return new AttributePath(this, OAuth20CacheEntry.DEFINITION.getAttribute("scope"));}
    public AttributePath redirectURI() { return new AttributePath(this, OAuth20CacheEntry.DEFINITION.getAttribute("redirectURI"));}
    public AttributePath stateId() { return new AttributePath(this, OAuth20CacheEntry.DEFINITION.getAttribute("stateId"));}
    /**
     * createdAt, lifetime and expires are three separate leaf paths; nothing here derives one from
     * the others.
     */
    public AttributePath createdAt() { return new AttributePath(this, OAuth20CacheEntry.DEFINITION.getAttribute("createdAt"));}
    public AttributePath lifetime() { return new AttributePath(this, OAuth20CacheEntry.DEFINITION.getAttribute("lifetime"));}
    public AttributePath expires() { return new AttributePath(this, OAuth20CacheEntry.DEFINITION.getAttribute("expires"));}
}
