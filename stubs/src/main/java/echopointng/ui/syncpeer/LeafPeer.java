// Stand-in for the EchoPointNG rendering peers (on Echo2 2.1): a small working replacement written from its callers.
package echopointng.ui.syncpeer;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.update.ServerComponentUpdate;
import nextapp.echo2.webcontainer.ComponentSynchronizePeer;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.DomUpdateSupport;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webrender.servermessage.DomUpdate;

import org.w3c.dom.DocumentFragment;

/**
 * Base of the peers of components without children: the component is rendered as HTML by
 * {@link #renderHtml} and re-rendered whole on every update.
 */
public abstract class LeafPeer implements ComponentSynchronizePeer, DomUpdateSupport {

    public String getContainerId(Component child) {
        throw new UnsupportedOperationException("Component does not support children.");
    }

    public void renderAdd(RenderContext rc, ServerComponentUpdate update, String targetId, Component component) {
        DocumentFragment fragment = rc.getServerMessage().getDocument().createDocumentFragment();
        renderHtml(rc, update, fragment, component);
        DomUpdate.renderElementAdd(rc.getServerMessage(), targetId, fragment);
    }

    public void renderDispose(RenderContext rc, ServerComponentUpdate update, Component component) {
    }

    public boolean renderUpdate(RenderContext rc, ServerComponentUpdate update, String targetId) {
        DomUpdate.renderElementRemove(rc.getServerMessage(), ContainerInstance.getElementId(update.getParent()));
        renderAdd(rc, update, targetId, update.getParent());
        return true;
    }
}
