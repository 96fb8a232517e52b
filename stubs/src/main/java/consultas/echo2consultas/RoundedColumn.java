// Stand-in for the echo2consultas RoundedColumn component (on Echo2 2.1): a small working replacement written from its callers.
package consultas.echo2consultas;

import nextapp.echo2.app.Column;

/**
 * A column whose top and/or bottom corners are drawn rounded (rendered through Echo2's column
 * peer; the corner flags are kept as properties).
 */
public class RoundedColumn extends Column {

    private static final long serialVersionUID = 1L;

    public static final String PROPERTY_TOP_ROUNDED_CORNER = "topRoundedCorner";
    public static final String PROPERTY_BOTTOM_ROUNDED_CORNER = "bottomRoundedCorner";

    public boolean isTopRoundedCorner() {
        return Boolean.TRUE.equals(getProperty(PROPERTY_TOP_ROUNDED_CORNER));
    }

    public void setTopRoundedCorner(boolean rounded) {
        setProperty(PROPERTY_TOP_ROUNDED_CORNER, Boolean.valueOf(rounded));
    }

    public boolean isBottomRoundedCorner() {
        return Boolean.TRUE.equals(getProperty(PROPERTY_BOTTOM_ROUNDED_CORNER));
    }

    public void setBottomRoundedCorner(boolean rounded) {
        setProperty(PROPERTY_BOTTOM_ROUNDED_CORNER, Boolean.valueOf(rounded));
    }
}
