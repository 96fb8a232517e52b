// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contract;

public class ContractResponse implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private ContractCreationFault fault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ContractCreationFault getFault() {
        return fault;
    }

    public void setFault(ContractCreationFault fault) {
        this.fault = fault;
    }

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
