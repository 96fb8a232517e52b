/*
 * Builds paths to OAuthUserToken attributes: each accessor looks up a name in
 * OAuthUserToken.DEFINITION and returns a new path built from this one. Only user() returns a
 * typed class, so a token path can continue into user attributes; the rest are leaves.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.OAuthUserToken;

public class OAuthUserTokenAttributes extends AttributePath {
   public OAuthUserTokenAttributes() { super(); }

   public OAuthUserTokenAttributes(AttributePath pathToThis, Attribute thisAttribute) {
       super(pathToThis, thisAttribute);
   }

    public AttributePath id() { return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("id"));}
    /**
     * ApplicationUserAttributes is not imported, so this is this package's class. It is the same
     * class DataSourceRuleAttributes.createdBy() returns, not the one
     * IndustryCodeAttributes.createdBy() uses.
     */
    public ApplicationUserAttributes user() { return new ApplicationUserAttributes(this, OAuthUserToken.DEFINITION.getAttribute("user"));}
    public AttributePath clientId() { return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("clientId"));}
    public AttributePath componentId() { return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("componentId"));}
    public AttributePath hostname() { return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("hostname"));}
    public AttributePath port() { return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("port"));}
    /**
     * accessToken, refreshToken and expirationDate are independent leaf paths.
     */
    public AttributePath accessToken() { return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("accessToken"));}
    public AttributePath refreshToken() { return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("refreshToken"));}
    public AttributePath expirationDate() { return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("expirationDate"));}
    public AttributePath scope() { return new AttributePath(this, OAuthUserToken.DEFINITION.getAttribute("scope"));}
}
