/*
 * Locates the web service's two ports, SOAP and SOAP 1.2, on top of the Axis client Service and
 * hands out binding stubs typed as the shared port interface. Each port keeps its own changeable
 * endpoint address and port name. The no-argument getters parse the stored address into a URL and
 * delegate to the URL overloads, which build the stub and stamp the port name on it. The generic
 * getPort methods route by interface or by port QName, and setEndpointAddress routes a new address
 * to the matching port by local name.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

public class EquifaxCISDMWebServicesLocator extends Service implements EquifaxCISDMWebServices {

    public EquifaxCISDMWebServicesLocator() {
    }
    
    public EquifaxCISDMWebServicesLocator(EngineConfiguration config) {
        super(config);
    }

    public EquifaxCISDMWebServicesLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    /**
     * Default SOAP endpoint, read each time a stub is built, so the endpoint setters only affect
     * stubs created after they run.
     */
    private String EquifaxCISDMWebServicesSoap_address = "https://ws.vendor.example/portal/webservices/WebServices.asmx";

    @Override
    public String getEquifaxCISDMWebServicesSoapAddress() {
        return EquifaxCISDMWebServicesSoap_address;
    }

    /**
     * Port name stamped onto each SOAP stub built by the URL getter and by getPort(Class); it can
     * be changed before stubs are requested.
     */
    private String EquifaxCISDMWebServicesSoapWSDDServiceName = "EquifaxCISDMWebServicesSoap";

    public String getEquifaxCISDMWebServicesSoapWSDDServiceName() {
        return EquifaxCISDMWebServicesSoapWSDDServiceName;
    }

    public void setEquifaxCISDMWebServicesSoapWSDDServiceName(String name) {
        EquifaxCISDMWebServicesSoapWSDDServiceName = name;
    }

    @Override
    public EquifaxCISDMWebServicesSoap_PortType getEquifaxCISDMWebServicesSoap() throws ServiceException {
       URL endpoint;
        try {
            // A malformed stored address surfaces as a ServiceException wrapping the
            // MalformedURLException rather than as a null stub.
            endpoint = new URL(EquifaxCISDMWebServicesSoap_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getEquifaxCISDMWebServicesSoap(endpoint);
    }

    @Override
    public EquifaxCISDMWebServicesSoap_PortType getEquifaxCISDMWebServicesSoap(URL portAddress) throws ServiceException {
        try {
            EquifaxCISDMWebServicesSoap_BindingStub _stub = new EquifaxCISDMWebServicesSoap_BindingStub(portAddress, this);
            _stub.setPortName(getEquifaxCISDMWebServicesSoapWSDDServiceName());
            return _stub;
        }
        catch (AxisFault e) {
            // If stub construction throws AxisFault the caller receives null instead of an
            // exception, so results of both SOAP getters need a null check.
            return null;
        }
    }

    public void setEquifaxCISDMWebServicesSoapEndpointAddress(String address) {
        EquifaxCISDMWebServicesSoap_address = address;
    }

    /**
     * SOAP 1.2 endpoint, kept apart from the SOAP address even though both start with the same
     * default, so each port can be redirected on its own.
     */
    private String EquifaxCISDMWebServicesSoap12_address = "https://ws.vendor.example/portal/webservices/WebServices.asmx";

    @Override
    public String getEquifaxCISDMWebServicesSoap12Address() {
        return EquifaxCISDMWebServicesSoap12_address;
    }

    private String EquifaxCISDMWebServicesSoap12WSDDServiceName = "EquifaxCISDMWebServicesSoap12";

    public String getEquifaxCISDMWebServicesSoap12WSDDServiceName() {
        return EquifaxCISDMWebServicesSoap12WSDDServiceName;
    }

    public void setEquifaxCISDMWebServicesSoap12WSDDServiceName(String name) {
        EquifaxCISDMWebServicesSoap12WSDDServiceName = name;
    }

    @Override
    public EquifaxCISDMWebServicesSoap_PortType getEquifaxCISDMWebServicesSoap12() throws ServiceException {
       URL endpoint;
        try {
            endpoint = new URL(EquifaxCISDMWebServicesSoap12_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getEquifaxCISDMWebServicesSoap12(endpoint);
    }

    @Override
    public EquifaxCISDMWebServicesSoap_PortType getEquifaxCISDMWebServicesSoap12(URL portAddress) throws ServiceException {
        try {
            // Same steps as the SOAP getter, but builds the SOAP 1.2 stub class and names it with
            // the SOAP 1.2 port name.
            EquifaxCISDMWebServicesSoap12Stub _stub = new EquifaxCISDMWebServicesSoap12Stub(portAddress, this);
            _stub.setPortName(getEquifaxCISDMWebServicesSoap12WSDDServiceName());
            return _stub;
        }
        catch (AxisFault e) {
            return null;
        }
    }

    public void setEquifaxCISDMWebServicesSoap12EndpointAddress(String address) {
        EquifaxCISDMWebServicesSoap12_address = address;
    }


    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            // Any interface assignable to the port type gets the SOAP stub, built from the stored
            // SOAP address.
            if (EquifaxCISDMWebServicesSoap_PortType.class.isAssignableFrom(serviceEndpointInterface)) {
                EquifaxCISDMWebServicesSoap_BindingStub _stub = new EquifaxCISDMWebServicesSoap_BindingStub(new URL(EquifaxCISDMWebServicesSoap_address), this);
                _stub.setPortName(getEquifaxCISDMWebServicesSoapWSDDServiceName());
                return _stub;
            }
            if (EquifaxCISDMWebServicesSoap_PortType.class.isAssignableFrom(serviceEndpointInterface)) {
                EquifaxCISDMWebServicesSoap12Stub _stub = new EquifaxCISDMWebServicesSoap12Stub(new URL(EquifaxCISDMWebServicesSoap12_address), this);
                _stub.setPortName(getEquifaxCISDMWebServicesSoap12WSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            // A failure while matching or building, such as a malformed stored address or an
            // AxisFault from the stub constructor, is rethrown wrapped in ServiceException.
            throw new ServiceException(t);
        }
        // Reached when the interface is not assignable to the port type; the message names the
        // interface.
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given port name, get the stub implementation.
     * Unknown port names fall back to the lookup by interface.
     */
    public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        // Only the local part is compared, so the namespace of the given QName plays no part in
        // matching the two known ports.
        String inputPortName = portName.getLocalPart();
        if ("EquifaxCISDMWebServicesSoap".equals(inputPortName)) {
            // Known names go through the address-based getters, which return null rather than
            // throwing when the stub cannot be built.
            return getEquifaxCISDMWebServicesSoap();
        }
        else if ("EquifaxCISDMWebServicesSoap12".equals(inputPortName)) {
            return getEquifaxCISDMWebServicesSoap12();
        }
        else  {
            // For any other name the interface picks the stub and the caller's full QName becomes
            // its port name; the cast relies on getPort(Class) returning an Axis Stub.
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public QName getServiceName() {
        // Built fresh on each call, in the same namespace as the port QNames listed by getPorts.
        return new QName("EFXDMWS", "EquifaxCISDMWebServices");
    }

    private HashSet ports = null;

    public Iterator getPorts() {
        // The set holding the two port QNames is created on the first call and reused afterwards.
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("EFXDMWS", "EquifaxCISDMWebServicesSoap"));
            ports.add(new QName("EFXDMWS", "EquifaxCISDMWebServicesSoap12"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(String portName, String address) throws ServiceException {
        
// Port names are matched exactly against the two local names; anything else, null included, ends
// in the ServiceException below and leaves both addresses unchanged.
if ("EquifaxCISDMWebServicesSoap".equals(portName)) {
            setEquifaxCISDMWebServicesSoapEndpointAddress(address);
        }
        else 
if ("EquifaxCISDMWebServicesSoap12".equals(portName)) {
            setEquifaxCISDMWebServicesSoap12EndpointAddress(address);
        }
        else 
{ // Unknown Port Name
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(QName portName, String address) throws ServiceException {
        // Only the QName's local part selects the port, as in getPort(QName, Class).
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
