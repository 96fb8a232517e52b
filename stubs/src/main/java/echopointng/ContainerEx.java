// Stand-in for the EchoPointNG ContainerEx component (on Echo2 2.1): a small working replacement written from its callers.
package echopointng;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.PaneContainer;

/**
 * A column of children in a box of given width and height whose overflow scrolls as the scroll
 * bar policy says (rendered by echopointng.ui.syncpeer.ContainerExPeer); it holds panes too (a
 * split pane fills the box).
 */
public class ContainerEx extends Column implements PaneContainer {

    private static final long serialVersionUID = 1L;

    public static final String PROPERTY_HEIGHT = "height";
    public static final String PROPERTY_WIDTH = "width";
    public static final String PROPERTY_SCROLL_BAR_POLICY = "scrollBarPolicy";

    /** Scroll bar policies: as the browser sees fit, never, always, or when needed. */
    public static final int UNDEFINED = 0;
    public static final int NEVER = 1;
    public static final int ALWAYS = 2;
    public static final int CLIPHIDE = 3;
    public static final int AUTO = 4;

    public ContainerEx() {
        super();
    }

    public ContainerEx(Component child) {
        super();
        add(child);
    }

    public Extent getHeight() {
        return (Extent) getProperty(PROPERTY_HEIGHT);
    }

    public void setHeight(Extent height) {
        setProperty(PROPERTY_HEIGHT, height);
    }

    public Extent getWidth() {
        return (Extent) getProperty(PROPERTY_WIDTH);
    }

    public void setWidth(Extent width) {
        setProperty(PROPERTY_WIDTH, width);
    }

    public int getScrollBarPolicy() {
        Integer p = (Integer) getProperty(PROPERTY_SCROLL_BAR_POLICY);
        return p == null ? UNDEFINED : p.intValue();
    }

    public void setScrollBarPolicy(int policy) {
        setProperty(PROPERTY_SCROLL_BAR_POLICY, Integer.valueOf(policy));
    }
}
