// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contract;

public class TermsCreateData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private TermCreateData[] term;

    public TermCreateData[] getTerm() {
        return term;
    }

    public void setTerm(TermCreateData[] term) {
        this.term = term;
    }

}
