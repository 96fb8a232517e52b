/*
 * Shared font constants, all in an Arial typeface that falls back to the generic sans-serif face,
 * differing only in style flags and point size.
 */
package com.jalvolio.ui.misc;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Font;

/**
 * The fonts the user interface uses.
 */
public class BaseFont extends Font {

    private static final long serialVersionUID = 1L;

    /**
     * Every constant here, and any font made through the constructor, uses this face, so changing
     * it restyles them all.
     */
    private static final Typeface FACE = new Typeface("Arial", Font.SANS_SERIF);

    public static final BaseFont DEFAULT = new BaseFont(PLAIN, 12);
    public static final BaseFont DEFAULT_BOLD = new BaseFont(BOLD, 12);
    public static final BaseFont DEFAULT_ITALIC = new BaseFont(ITALIC, 12);
    public static final BaseFont DEFAULT_UNDERLINED = new BaseFont(UNDERLINE, 12);
    /**
     * Styles are bit flags, so OR-ing BOLD and UNDERLINE gives both at once.
     */
    public static final BaseFont DEFAULT_BOLD_UNDERLINED = new BaseFont(BOLD | UNDERLINE, 12);
    public static final BaseFont DEFAULT_SMALLER = new BaseFont(PLAIN, 10);
    public static final BaseFont DEFAULT_SMALLER_BOLD = new BaseFont(BOLD, 10);
    public static final BaseFont LABEL_BOLD = new BaseFont(BOLD, 12);
    public static final BaseFont LABEL_BIGGER = new BaseFont(BOLD, 14);
    public static final BaseFont LABEL_BIGGER_ITALIC = new BaseFont(BOLD | ITALIC, 14);

    public BaseFont(int style, int size) {
        super(FACE, style, new Extent(size, Extent.PT));
    }
}
