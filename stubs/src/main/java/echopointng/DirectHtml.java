// Stand-in for the EchoPointNG DirectHtml component (on Echo2 2.1): a small working replacement written from its callers.
package echopointng;

import nextapp.echo2.app.Label;

/**
 * Shows a piece of HTML as given (rendered by echopointng.ui.syncpeer.DirectHtmlPeer; without
 * that peer binding Echo2 falls back to the Label peer and shows the text as is).
 */
public class DirectHtml extends Label {

    private static final long serialVersionUID = 1L;

    public DirectHtml() {
        super();
    }

    public DirectHtml(String html) {
        super(html);
    }
}
