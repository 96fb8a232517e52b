/*
 * Shared colour constants, each built from one int that packs red, green and blue as 0xRRGGBB, the
 * form Color takes, so components can use one set of colours.
 */
package com.jalvolio.ui.misc;

import nextapp.echo2.app.Color;

/**
 * The colours the user interface uses.
 */
public class BaseColor extends Color {

    private static final long serialVersionUID = 1L;

    public static final BaseColor DEFAULT_WHITE = new BaseColor(0xffffff);
    public static final BaseColor DEFAULT_BLUE = new BaseColor(0x0000cc);
    public static final BaseColor GRAY = new BaseColor(0x808080);
    /** Grey at 10 % brightness. */
    public static final BaseColor GRAY10 = new BaseColor(0x1a1a1a);
    /** Grey at 70 / 255 brightness per channel. */
    public static final BaseColor GRAY70 = new BaseColor(0x464646);
    /** Grey at 242 / 255 brightness per channel. */
    public static final BaseColor GRAY242 = new BaseColor(0xf2f2f2);
    /**
     * Slightly lighter than GRAY242: each channel is 0xf4 (244) rather than 0xf2 (242).
     */
    public static final BaseColor TABLE_DATA = new BaseColor(0xf4f4f4);
    public static final BaseColor JALVOLIO_BLUE = new BaseColor(0x1f4e79);
    public static final BaseColor IBM_UX_BLUE = new BaseColor(0x0f62fe);
    public static final BaseColor MELNENIX_PURPLE = new BaseColor(0x5a2a82);

    /**
     * Public, so callers can make further colours in the same packed form.
     */
    public BaseColor(int rgb) {
        super(rgb);
    }
}
