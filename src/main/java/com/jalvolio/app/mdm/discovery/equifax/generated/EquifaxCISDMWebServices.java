/*
 * Declares how callers obtain the web service's port, over SOAP or SOAP 1.2, either at an address
 * the implementation stores or at a URL they pass in; both variants return the same port type.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface EquifaxCISDMWebServices extends Service {
    public String getEquifaxCISDMWebServicesSoapAddress();

    public EquifaxCISDMWebServicesSoap_PortType getEquifaxCISDMWebServicesSoap() throws ServiceException;

    public EquifaxCISDMWebServicesSoap_PortType getEquifaxCISDMWebServicesSoap(URL portAddress) throws ServiceException;
    public String getEquifaxCISDMWebServicesSoap12Address();

    public EquifaxCISDMWebServicesSoap_PortType getEquifaxCISDMWebServicesSoap12() throws ServiceException;

    public EquifaxCISDMWebServicesSoap_PortType getEquifaxCISDMWebServicesSoap12(URL portAddress) throws ServiceException;
}
