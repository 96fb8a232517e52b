// Stand-in for the application server's OAuth token: a small working replacement written from its callers.
package com.ibm.oauth.core.api.oauth20.token;

/** An issued OAuth 2.0 token as the token store lists it. */
public interface OAuth20Token {

    /** The token's lookup key in the store. */
    String getId();

    String getClientId();

    String getUsername();
}
