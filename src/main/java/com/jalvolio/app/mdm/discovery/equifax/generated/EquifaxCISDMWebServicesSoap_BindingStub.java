/*
 * Fixes the shared Axis client to SOAP 1.1, so its Call objects and request envelopes both use
 * SOAP 1.1 constants.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

import java.net.URL;

import org.apache.axis.AxisFault;
import org.apache.axis.soap.SOAPConstants;

/**
 * Client of the service's SOAP 1.1 port.
 */
public class EquifaxCISDMWebServicesSoap_BindingStub extends EquifaxCISDMWebServicesStub {

    public EquifaxCISDMWebServicesSoap_BindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        super(endpointURL, service, SOAPConstants.SOAP11_CONSTANTS);
    }
}
