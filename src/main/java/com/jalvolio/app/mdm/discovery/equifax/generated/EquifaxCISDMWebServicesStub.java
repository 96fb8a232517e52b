/*
 * Implements the three service operations with one generic invoke() that maps plain beans to and
 * from XML by reflection rather than through Axis type mappings. Each public operation passes its
 * request object, operation name and result class to invoke(). invoke() configures a fresh Call
 * from the stub's cached settings and builds the envelope through toElement(), writeFields() and
 * writeValue(). It then parses the first response body element through fromElement() and
 * readValue(). fields() and xmlName() decide which fields take part and what their elements are
 * called, and the subclass supplies the SOAP version.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.soap.SOAPConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Axis client of the service, shared by the SOAP 1.1 and SOAP 1.2 ports.
 * <p>
 * Each operation is one document/literal exchange in the "EFXDMWS" namespace. The request body is
 * one element named after the parameter's class (Search_Elements, Match_String, EFXID) holding one
 * child element per field, named after the field. The first element of the response body is read
 * back into the result class the same way; an array field is one element per item, each named
 * after the field. Null values are left out. The headers set on the stub (the AuthHeader with the
 * credentials) go with every request.
 */
abstract class EquifaxCISDMWebServicesStub extends org.apache.axis.client.Stub implements EquifaxCISDMWebServicesSoap_PortType {

    /**
     * Namespace of every request element and prefix of the SOAPAction, e.g. "EFXDMWS/Search".
     */
    static final String NAMESPACE = "EFXDMWS";

    /**
     * Set by the subclass and used for both the Call and the request envelope, so the two always
     * agree.
     */
    private final SOAPConstants _soapVersion;

    EquifaxCISDMWebServicesStub(URL endpointURL, javax.xml.rpc.Service service, SOAPConstants soapVersion) throws AxisFault {
        // Without a service, a default Axis Service is created.
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        super.cachedEndpoint = endpointURL;
        _soapVersion = soapVersion;
    }

    public DetailsResult details(EFXID efxBusinessID) throws RemoteException {
        // The operation name picks the SOAPAction; the EFXID class name becomes the request's root
        // element.
        return invoke("Details", efxBusinessID, DetailsResult.class);
    }

    public Discovery_Result discovery(Match_String Match_string) throws RemoteException {
        return invoke("Discovery", Match_string, Discovery_Result.class);
    }

    public Search_Result search(Search_Elements Search_Elements) throws RemoteException {
        return invoke("Search", Search_Elements, Search_Result.class);
    }

    /**
     * Sends the request to the stub's endpoint and reads the answer. A SOAP fault or a transport
     * failure comes back as an AxisFault; an empty answer gives null.
     */
    private <T> T invoke(String operation, Object request, Class<T> resultClass) throws RemoteException {
        Call call;
        try {
            // A new Call is made for each request, so the settings below apply to this request
            // only.
            call = super._createCall();
        } catch (javax.xml.rpc.ServiceException e) {
            throw new AxisFault("Failure trying to get the Call object", e);
        }
        // Stub-level settings are copied only when they have been set; otherwise the Call keeps
        // the Axis defaults.
        if (super.maintainSessionSet) {
            call.setMaintainSession(super.maintainSession);
        }
        if (super.cachedUsername != null) {
            call.setUsername(super.cachedUsername);
        }
        if (super.cachedPassword != null) {
            call.setPassword(super.cachedPassword);
        }
        if (super.cachedTimeout != null) {
            call.setTimeout(super.cachedTimeout);
        }
        if (super.cachedPortName != null) {
            call.setPortName(super.cachedPortName);
        }
        call.setTargetEndpointAddress(super.cachedEndpoint);
        call.setSOAPVersion(_soapVersion);
        call.setUseSOAPAction(true);
        // E.g. the operation "Details" gives the SOAPAction "EFXDMWS/Details".
        call.setSOAPActionURI(NAMESPACE + "/" + operation);

        SOAPEnvelope requestEnvelope = new SOAPEnvelope(_soapVersion);
        // Every header set on the stub, such as the AuthHeader, goes with every request.
        for (SOAPHeaderElement header : getHeaders()) {
            requestEnvelope.addHeader(header);
        }
        requestEnvelope.addBodyElement(new SOAPBodyElement(toElement(request)));

        SOAPEnvelope responseEnvelope = call.invoke(requestEnvelope);
        // An empty answer is returned as null rather than as an empty result object.
        if (responseEnvelope == null) {
            return null;
        }
        try {
            // Only the first body element is read; any further ones are ignored.
            SOAPBodyElement body = responseEnvelope.getFirstBody();
            if (body == null) {
                return null;
            }
            return fromElement(body.getAsDOM(), resultClass);
        } catch (Exception e) {
            // Reflection and number-format errors while reading, e.g. "abc" in an int field, come
            // back as an AxisFault.
            throw AxisFault.makeFault(e);
        }
    }

    //============= object to XML =============

    private static Element toElement(Object request) throws AxisFault {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // The root element is the request's simple class name in NAMESPACE, e.g. a
            // Search_Elements object gives a Search_Elements element, so renaming the class
            // changes the request.
            Element element = document.createElementNS(NAMESPACE, request.getClass().getSimpleName());
            writeFields(document, element, request);
            return element;
        } catch (ParserConfigurationException e) {
            throw AxisFault.makeFault(e);
        } catch (IllegalAccessException e) {
            throw AxisFault.makeFault(e);
        }
    }

    private static void writeFields(Document document, Element parent, Object bean) throws IllegalAccessException {
        for (Field field : fields(bean.getClass())) {
            Object value = field.get(bean);
            // A null field produces no element at all, not an empty one.
            if (value == null) {
                continue;
            }
            String name = xmlName(field);
            // An array writes one sibling element per non-null item, all named after the field,
            // e.g. a two-item array field _X gives two X elements.
            if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    Object item = Array.get(value, i);
                    if (item != null) {
                        parent.appendChild(writeValue(document, name, item));
                    }
                }
            } else {
                parent.appendChild(writeValue(document, name, value));
            }
        }
    }

    private static Element writeValue(Document document, String name, Object value) throws IllegalAccessException {
        Element element = document.createElementNS(NAMESPACE, name);
        // Simple values become their String.valueOf text, e.g. 42 becomes "42"; any other value
        // recurses and writes its own fields as child elements.
        if (isSimple(value.getClass())) {
            element.setTextContent(String.valueOf(value));
        } else {
            writeFields(document, element, value);
        }
        return element;
    }

    //============= XML to object =============

    static <T> T fromElement(Element element, Class<T> type) throws ReflectiveOperationException {
        // The result class needs a no-argument constructor; EFXID has none, so it can only be
        // sent, never read.
        T bean = type.getDeclaredConstructor().newInstance();
        for (Field field : fields(type)) {
            List<Element> children = children(element, xmlName(field));
            // A missing element leaves the field at its default: null, 0 or false.
            if (children.isEmpty()) {
                continue;
            }
            Class<?> fieldType = field.getType();
            if (fieldType.isArray()) {
                // The array length is the number of matching children, with the items in document
                // order; with no children the field stays null and is never set to an empty array.
                Object array = Array.newInstance(fieldType.getComponentType(), children.size());
                for (int i = 0; i < children.size(); i++) {
                    Array.set(array, i, readValue(children.get(i), fieldType.getComponentType()));
                }
                field.set(bean, array);
            } else {
                // A single-valued field takes only the first matching child; later duplicates are
                // ignored.
                Object value = readValue(children.get(0), fieldType);
                // Blank text for a primitive gives null, and setting null on a primitive field
                // would throw, so the field keeps its default instead.
                if (value != null || !fieldType.isPrimitive()) {
                    field.set(bean, value);
                }
            }
        }
        return bean;
    }

    private static Object readValue(Element element, Class<?> type) throws ReflectiveOperationException {
        if (!isSimple(type)) {
            return fromElement(element, type);
        }
        // Strings keep the untrimmed text, so an empty element gives ""; only the other types use
        // the trimmed text.
        String text = element.getTextContent().trim();
        if (type == String.class) {
            return element.getTextContent();
        }
        if (text.length() == 0) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            // "true" in any case and "1" give true; anything else, e.g. "yes", gives false.
            return Boolean.valueOf("true".equalsIgnoreCase(text) || "1".equals(text));
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        }
        // Other simple types, such as char, Float or BigDecimal, reach this exception, and
        // invoke() turns it into an AxisFault.
        throw new IllegalArgumentException("Unsupported type " + type.getName());
    }

    private static List<Element> children(Element parent, String localName) {
        List<Element> found = new ArrayList<Element>();
        // Only direct children are searched, not deeper descendants.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                // Falls back to the node name when the DOM was built without namespaces; the
                // namespace itself is never compared.
                String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
                if (localName.equals(name)) {
                    found.add((Element) node);
                }
            }
        }
        return found;
    }

    //============= fields =============

    /** The instance fields of a bean class in declaration order, made accessible. */
    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            // Static fields are skipped so constants never become elements; setAccessible lets the
            // private fields be read and written.
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** A field _Company_Name is the element Company_Name. */
    private static String xmlName(Field field) {
        String name = field.getName();
        // Names without a leading underscore are used as they are; only one underscore is removed,
        // so __A gives _A.
        return name.startsWith("_") ? name.substring(1) : name;
    }

    private static boolean isSimple(Class<?> type) {
        // Types not listed here are treated as nested beans by writeValue and readValue.
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class;
    }
}
