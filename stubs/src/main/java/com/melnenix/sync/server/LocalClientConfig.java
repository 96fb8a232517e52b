// Stand-in for the data-sync library's in-process client configuration: a small working replacement written from its callers.
package com.melnenix.sync.server;

import java.util.Collections;
import java.util.Set;

/** Registers an in-process client under a client id for a set of DTO class names. */
public class LocalClientConfig {

    private String clientId;
    private Set<String> entityTypes = Collections.emptySet();
    private AbstractServerSideClient<?> client;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Set<String> getEntityTypes() {
        return entityTypes;
    }

    public void setEntityTypes(Set<String> entityTypes) {
        this.entityTypes = entityTypes == null ? Collections.<String> emptySet() : entityTypes;
    }

    public AbstractServerSideClient<?> getClient() {
        return client;
    }

    public void setClient(AbstractServerSideClient<?> client) {
        this.client = client;
    }
}
