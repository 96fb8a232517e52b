// Stand-in for the EchoPointNG DirectHtml peer (on Echo2 2.1): a small working replacement written from its callers.
package echopointng.ui.syncpeer;

import echopointng.DirectHtml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.update.ServerComponentUpdate;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.RenderContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Renders a {@link DirectHtml} as a span holding its HTML, read leniently (jsoup) and written
 * out as XHTML; HTML that cannot be read is shown as text.
 */
public class DirectHtmlPeer extends LeafPeer {

    public void renderHtml(RenderContext rc, ServerComponentUpdate update, Node parentNode, Component component) {
        DirectHtml directHtml = (DirectHtml) component;
        Document doc = parentNode.getOwnerDocument() != null ? parentNode.getOwnerDocument() : (Document) parentNode;
        Element span = doc.createElement("span");
        span.setAttribute("id", ContainerInstance.getElementId(component));
        String html = directHtml.getText() == null ? "" : directHtml.getText();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            org.jsoup.nodes.Document lenient = org.jsoup.Jsoup.parseBodyFragment(html);
            lenient.outputSettings().syntax(org.jsoup.nodes.Document.OutputSettings.Syntax.xml)
                    .escapeMode(org.jsoup.nodes.Entities.EscapeMode.xhtml).prettyPrint(false);
            Document parsed = f.newDocumentBuilder().parse(new InputSource(new StringReader(
                    "<span>" + lenient.body().html() + "</span>")));
            Node root = parsed.getDocumentElement();
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                span.appendChild(doc.importNode(n, true));
            }
        } catch (Exception e) {
            span.appendChild(doc.createTextNode(html));
        }
        parentNode.appendChild(span);
    }
}
