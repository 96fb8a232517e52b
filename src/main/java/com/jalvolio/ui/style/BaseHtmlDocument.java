package com.jalvolio.ui.style;

import nextapp.echo2.webrender.output.HtmlDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The start page of an Echo2 application: an XHTML document whose body holds the root element
 * (with the given id) the client engine renders into, and whose head tells Internet Explorer
 * which document mode to use.
 */
public class BaseHtmlDocument extends HtmlDocument {

    public BaseHtmlDocument(String contentId, String emulateIEVer) {
        super(XHTML_1_0_TRANSITIONAL_PUBLIC_ID, XHTML_1_0_TRANSITIONAL_SYSTSEM_ID, XHTML_1_0_NAMESPACE_URI);
        Document document = getDocument();
        if (emulateIEVer != null) {
            Element meta = document.createElement("meta");
            meta.setAttribute("http-equiv", "X-UA-Compatible");
            meta.setAttribute("content", emulateIEVer);
            Element head = getHeadElement();
            head.insertBefore(meta, head.getFirstChild());
        }
        Element root = document.createElement("form");
        root.setAttribute("style", "padding:0px;margin:0px;");
        root.setAttribute("action", "#");
        root.setAttribute("id", contentId);
        root.setAttribute("onsubmit", "return false;");
        getBodyElement().appendChild(root);
    }
}
