// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.termdefinition;

import com.solmevex.webservices.types.domain.TermDefinitionDescriptor;

public class SearchResult implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private TermDefinitionDescriptor[] termDefinitionDescriptor;

    public TermDefinitionDescriptor[] getTermDefinitionDescriptor() {
        return termDefinitionDescriptor;
    }

    public void setTermDefinitionDescriptor(TermDefinitionDescriptor[] termDefinitionDescriptor) {
        this.termDefinitionDescriptor = termDefinitionDescriptor;
    }

}
