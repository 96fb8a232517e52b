// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.common;

public class Credential implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private SharedSecretCredential sharedSecret;

    public SharedSecretCredential getSharedSecret() {
        return sharedSecret;
    }

    public void setSharedSecret(SharedSecretCredential sharedSecret) {
        this.sharedSecret = sharedSecret;
    }

}
