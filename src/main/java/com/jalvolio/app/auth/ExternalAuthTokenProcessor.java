package com.jalvolio.app.auth;

/**
 * Carries out what an external link (an {@link ExternalAuthToken}) stands for.
 */
public interface ExternalAuthTokenProcessor {

    /** Whether the token can still be used (its user and process step are still active). */
    boolean isActive(ExternalAuthToken token) throws Exception;

    /** Performs the token's action; answers whether it was performed. */
    boolean process(ExternalAuthToken token) throws Exception;

    /** The name of the product the token's pages are shown in. */
    String getDisplayName();
}
