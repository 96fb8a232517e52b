/*
 * Fixes the shared Axis client to SOAP 1.2, so its Call objects and request envelopes both use
 * SOAP 1.2 constants.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

import java.net.URL;

import org.apache.axis.AxisFault;
import org.apache.axis.soap.SOAPConstants;

/**
 * Client of the service's SOAP 1.2 port.
 */
public class EquifaxCISDMWebServicesSoap12Stub extends EquifaxCISDMWebServicesStub {

    public EquifaxCISDMWebServicesSoap12Stub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        super(endpointURL, service, SOAPConstants.SOAP12_CONSTANTS);
    }
}
