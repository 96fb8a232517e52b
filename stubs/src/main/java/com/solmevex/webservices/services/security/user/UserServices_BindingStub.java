// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.security.user;

import com.solmevex.webservices.EcmStore;
import com.solmevex.webservices.faults.ObjectNotFoundFault;
import com.solmevex.webservices.types.domain.User;

import java.net.URL;
import java.rmi.RemoteException;

/** The user service of the contract-management host, answered from {@link EcmStore}. */
public class UserServices_BindingStub {

    private final URL endpoint;

    public UserServices_BindingStub(URL endpoint) {
        this.endpoint = endpoint;
    }

    public URL getEndpoint() {
        return endpoint;
    }

    public GetResponse get(GetRequest request) throws RemoteException {
        EcmStore.checkAuthentication(request.getAuthentication());
        String id = request.getRequestData() == null ? null : request.getRequestData().getIndividualId();
        User user = EcmStore.getUser(id);
        if (user == null) {
            throw new ObjectNotFoundFault("No user [" + id + "]");
        }
        GetResponse response = new GetResponse();
        response.setResponseData(user);
        return response;
    }
}
