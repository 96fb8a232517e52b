package com.jalvolio.security.sso;

import java.util.Map;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.security.auth.AuthenticationException;

/**
 * Signs a request in through a single sign-on mechanism.
 */
public interface SSOAdapter {

    /** The user the request is signed in as. */
    ApplicationUser authenticateRequest(Map parameterMap) throws AuthenticationException;
}
