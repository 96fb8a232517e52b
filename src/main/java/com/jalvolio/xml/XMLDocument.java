/*
 * Builds an XML document in memory on the JDK's DOM, creating its single root element at
 * construction and handing it out as the program's Element wrapper. Callers build the tree through
 * getRoot, and toString serializes the whole document with an identity Transformer as indented
 * XML. Parser configuration and transform failures are rethrown as IllegalStateException, so
 * callers handle no checked exceptions.
 */
package com.jalvolio.xml;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * An XML document (on the JDK's DOM) with one root element.
 */
public class XMLDocument {

    private final Document _document;
    private final Element _root;

    public XMLDocument(String rootName) {
        try {
            _document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        org.w3c.dom.Element root = _document.createElement(rootName);
        // The root is appended before it is wrapped, so children added through getRoot share this
        // document as their owner.
        _document.appendChild(root);
        _root = new Element(root);
    }

    public Element getRoot() {
        return _root;
    }

    /** The document as indented XML text. */
    @Override
    public String toString() {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Output goes to a StringWriter, so this setting only names UTF-8 in the XML
            // declaration and does not encode bytes.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(_document), new StreamResult(writer));
            return writer.toString();
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
    }
}
