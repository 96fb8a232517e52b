// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contract;

import org.apache.axis.AxisFault;

/** Why a contract could not be created (carried in a failed ContractResponse). */
public class ContractCreationFault extends AxisFault {

    private static final long serialVersionUID = 1L;

    public ContractCreationFault(String message) {
        super(message);
    }
}
