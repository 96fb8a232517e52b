/*
 * Lazily builds one authentication provider and hands it out through a shared factory instance:
 * the first getAuthenticationProvider call reads the system property and creates the named class
 * or SSMAuthenticationProvider, and later calls return that cached object.
 */
package com.jalvolio.security.auth;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.util.ClassUtil;

/**
 * Hands out the authentication provider: SSMAuthenticationProvider, or the class the system
 * property ssm.authenticationProvider names.
 */
public class AuthenticationProviderFactory {

    private static final AuthenticationProviderFactory s_instance = new AuthenticationProviderFactory();

    private AuthenticationProvider _provider;

    private AuthenticationProviderFactory() {
    }

    public static AuthenticationProviderFactory getInstance() {
        return s_instance;
    }

    /**
     * Synchronized so that concurrent first calls create only one provider; if creation throws,
     * _provider stays null and the next call tries again.
     */
    public synchronized AuthenticationProvider getAuthenticationProvider() {
        if (_provider == null) {
            String className = System.getProperty("ssm.authenticationProvider");
            try {
                _provider = className == null ? new SSMAuthenticationProvider()
                        : (AuthenticationProvider) ClassUtil.newInstance(className);
            } catch (RMException e) {
                throw new RMRuntimeException(e);
            }
        }
        return _provider;
    }
}
