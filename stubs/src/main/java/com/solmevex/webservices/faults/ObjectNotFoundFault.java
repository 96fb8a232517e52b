// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.faults;

import org.apache.axis.AxisFault;

/** The requested object does not exist. */
public class ObjectNotFoundFault extends AxisFault {

    private static final long serialVersionUID = 1L;

    public ObjectNotFoundFault(String message) {
        super(message);
    }
}
