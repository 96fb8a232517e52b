/*
 * Fixed alignments, each built from one horizontal and one vertical Alignment constant and named
 * by the compass point it places content at; WEST, for example, is left and vertically centred.
 */
package com.jalvolio.ui.misc;

import nextapp.echo2.app.Alignment;

/**
 * The alignments the user interface uses.
 */
public class BaseAlignment extends Alignment {

    private static final long serialVersionUID = 1L;

    public static final BaseAlignment WEST = new BaseAlignment(LEFT, CENTER);
    public static final BaseAlignment EAST = new BaseAlignment(RIGHT, CENTER);
    public static final BaseAlignment NORTH = new BaseAlignment(CENTER, TOP);
    public static final BaseAlignment NORTHWEST = new BaseAlignment(LEFT, TOP);
    public static final BaseAlignment SOUTHEAST = new BaseAlignment(RIGHT, BOTTOM);
    public static final BaseAlignment CENTERED = new BaseAlignment(CENTER, CENTER);

    /**
     * Arguments go horizontal first, then vertical, as Alignment expects.
     */
    public BaseAlignment(int horizontal, int vertical) {
        super(horizontal, vertical);
    }
}
