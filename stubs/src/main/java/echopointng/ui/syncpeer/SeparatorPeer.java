// Stand-in for the EchoPointNG Separator peer (on Echo2 2.1): a small working replacement written from its callers.
package echopointng.ui.syncpeer;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.update.ServerComponentUpdate;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.RenderContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Renders a Separator as a horizontal rule. */
public class SeparatorPeer extends LeafPeer {

    public void renderHtml(RenderContext rc, ServerComponentUpdate update, Node parentNode, Component component) {
        Document doc = parentNode.getOwnerDocument() != null ? parentNode.getOwnerDocument() : (Document) parentNode;
        Element hr = doc.createElement("hr");
        hr.setAttribute("id", ContainerInstance.getElementId(component));
        parentNode.appendChild(hr);
    }
}
