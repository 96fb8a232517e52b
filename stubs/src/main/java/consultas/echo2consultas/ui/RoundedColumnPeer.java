// Stand-in for the echo2consultas RoundedColumn peer (on Echo2 2.1): a small working replacement written from its callers.
package consultas.echo2consultas.ui;

import consultas.echo2consultas.RoundedColumn;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.update.ServerComponentUpdate;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webcontainer.syncpeer.ColumnPeer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Renders a {@link RoundedColumn} as a column with rounded top and/or bottom corners. */
public class RoundedColumnPeer extends ColumnPeer {

    private static final String RADIUS = "8px";

    public void renderHtml(RenderContext rc, ServerComponentUpdate update, Node parentNode, Component component) {
        super.renderHtml(rc, update, parentNode, component);
        Node last = parentNode.getLastChild();
        if (!(last instanceof Element)) {
            return;
        }
        RoundedColumn col = (RoundedColumn) component;
        String top = col.isTopRoundedCorner() ? RADIUS : "0";
        String bottom = col.isBottomRoundedCorner() ? RADIUS : "0";
        Element div = (Element) last;
        div.setAttribute("style", div.getAttribute("style") + "border-radius:" + top + " " + top + " " + bottom + " " + bottom + ";");
    }
}
