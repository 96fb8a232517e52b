// Stand-in for the EchoPointNG ContainerEx peer (on Echo2 2.1): a small working replacement written from its callers.
package echopointng.ui.syncpeer;

import echopointng.ContainerEx;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.update.ServerComponentUpdate;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webcontainer.syncpeer.ColumnPeer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Renders a {@link ContainerEx} as Echo2 renders a column, boxed (positioned) to its width and height with its scroll policy. */
public class ContainerExPeer extends ColumnPeer {

    public void renderHtml(RenderContext rc, ServerComponentUpdate update, Node parentNode, Component component) {
        super.renderHtml(rc, update, parentNode, component);
        Node last = parentNode.getLastChild();
        if (!(last instanceof Element)) {
            return;
        }
        ContainerEx container = (ContainerEx) component;
        Element div = (Element) last;
        // positioned, so that a pane child (absolutely placed) fills the box
        StringBuilder style = new StringBuilder(div.getAttribute("style")).append("position:relative;");
        appendExtent(style, "width", container.getWidth());
        appendExtent(style, "height", container.getHeight());
        switch (container.getScrollBarPolicy()) {
        case ContainerEx.NEVER:
        case ContainerEx.CLIPHIDE:
            style.append("overflow:hidden;");
            break;
        case ContainerEx.ALWAYS:
            style.append("overflow:scroll;");
            break;
        case ContainerEx.AUTO:
            style.append("overflow:auto;");
            break;
        default:
        }
        div.setAttribute("style", style.toString());
    }

    private static void appendExtent(StringBuilder style, String name, Extent extent) {
        if (extent != null) {
            style.append(name).append(':').append(extent.getValue()).append(unit(extent.getUnits())).append(';');
        }
    }

    private static String unit(int units) {
        switch (units) {
        case Extent.PERCENT: return "%";
        case Extent.EM: return "em";
        case Extent.EX: return "ex";
        case Extent.PT: return "pt";
        case Extent.MM: return "mm";
        case Extent.CM: return "cm";
        case Extent.IN: return "in";
        case Extent.PC: return "pc";
        default: return "px";
        }
    }
}
