package com.melnenix.framework.remote.common;

/**
 * What the SSO web service answers: the identity (uuId) of a created user and the id of the
 * supplier organization created or updated, each set only when there is one.
 */
public class SSOReturnObject implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String uuId;
    private String supplierId;

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }
}
