// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.security.user;

import java.net.URL;

/** Hands out the UserServices binding for an endpoint address. */
public class UserServices_ServiceLocator {

    public UserServices_BindingStub getUserServices(URL endpoint) {
        return new UserServices_BindingStub(endpoint);
    }
}
