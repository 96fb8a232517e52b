// Stand-in for the EchoPointNG JavaScriptEval peer (on Echo2 2.1): a small working replacement written from its callers.
package echopointng.ui.syncpeer;

import echopointng.command.JavaScriptEval;

import nextapp.echo2.app.Command;
import nextapp.echo2.webcontainer.CommandSynchronizePeer;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webrender.ServerMessage;
import nextapp.echo2.webrender.Service;
import nextapp.echo2.webrender.WebRenderServlet;
import nextapp.echo2.webrender.service.JavaScriptService;

import org.w3c.dom.Element;

/**
 * Sends a {@link JavaScriptEval}'s script to the browser, which runs it after the update
 * (client side: a small message processor served as library "EPNG.JavaScriptEval").
 */
public class JavaScriptEvalPeer implements CommandSynchronizePeer {

    private static final Service SERVICE = new JavaScriptService("EPNG.JavaScriptEval",
            "EPNGJavaScriptEval = { MessageProcessor: { process: function(part) {"
            + " for (var i = 0; i < part.childNodes.length; ++i) {"
            + "  var n = part.childNodes[i];"
            + "  if (n.nodeType == 1 && n.tagName == \"eval\") {"
            + "   var s = n.firstChild ? n.firstChild.nodeValue : \"\";"
            + "   try { eval(s); } catch (e) { }"
            + "  }"
            + " }"
            + "} } };");

    static {
        WebRenderServlet.getServiceRegistry().add(SERVICE);
    }

    public void render(RenderContext rc, Command command) {
        ServerMessage sm = rc.getServerMessage();
        sm.addLibrary(SERVICE.getId());
        Element eval = sm.appendPartDirective(ServerMessage.GROUP_ID_POSTUPDATE, "EPNGJavaScriptEval.MessageProcessor", "eval");
        eval.appendChild(sm.getDocument().createTextNode(((JavaScriptEval) command).getJavaScript()));
    }
}
