// Stand-in for the EchoPointNG HttpPaneEx component (on Echo2 2.1): a small working replacement written from its callers.
package echopointng;

import nextapp.echo2.app.Component;

/** Shows the page at a URI inside the application (an inline frame, rendered by echopointng.ui.syncpeer.HttpPaneExPeer). */
public class HttpPaneEx extends Component {

    private static final long serialVersionUID = 1L;

    public static final String PROPERTY_URI = "uri";

    public String getURI() {
        return (String) getProperty(PROPERTY_URI);
    }

    public void setURI(String uri) {
        setProperty(PROPERTY_URI, uri);
    }

    public boolean isValidChild(Component child) {
        return false;
    }
}
