package com.jalvolio.xml;

/**
 * An element of an {@link XMLDocument}.
 */
public class Element {

    private final org.w3c.dom.Element _element;

    Element(org.w3c.dom.Element element) {
        _element = element;
    }

    public String getName() {
        return _element.getTagName();
    }

    /** Adds a child element with the given name and answers it. */
    public Element addElement(String name) {
        org.w3c.dom.Element child = _element.getOwnerDocument().createElement(name);
        _element.appendChild(child);
        return new Element(child);
    }

    public void setAttribute(String name, String value) {
        _element.setAttribute(name, value == null ? "" : value);
    }

    public String getAttribute(String name) {
        return _element.getAttribute(name);
    }

    /** Sets the element's text (replacing its content). */
    public void setText(String text) {
        _element.setTextContent(text);
    }

    public String getText() {
        return _element.getTextContent();
    }
}
