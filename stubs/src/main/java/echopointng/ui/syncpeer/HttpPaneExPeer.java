// Stand-in for the EchoPointNG HttpPaneEx peer (on Echo2 2.1): a small working replacement written from its callers.
package echopointng.ui.syncpeer;

import echopointng.HttpPaneEx;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.update.ServerComponentUpdate;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.RenderContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Renders an {@link HttpPaneEx} as an inline frame filling its container. */
public class HttpPaneExPeer extends LeafPeer {

    public void renderHtml(RenderContext rc, ServerComponentUpdate update, Node parentNode, Component component) {
        HttpPaneEx pane = (HttpPaneEx) component;
        Document doc = parentNode.getOwnerDocument() != null ? parentNode.getOwnerDocument() : (Document) parentNode;
        Element iframe = doc.createElement("iframe");
        iframe.setAttribute("id", ContainerInstance.getElementId(component));
        iframe.setAttribute("src", pane.getURI() == null ? "about:blank" : pane.getURI());
        iframe.setAttribute("frameborder", "0");
        iframe.setAttribute("style", "width:100%;height:100%;border:0;");
        parentNode.appendChild(iframe);
    }
}
