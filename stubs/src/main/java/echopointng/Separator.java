// Stand-in for the EchoPointNG Separator component (on Echo2 2.1): a small working replacement written from its callers.
package echopointng;

import nextapp.echo2.app.Component;

/** A horizontal rule between components (rendered by echopointng.ui.syncpeer.SeparatorPeer). */
public class Separator extends Component {

    private static final long serialVersionUID = 1L;

    public boolean isValidChild(Component child) {
        return false;
    }
}
