package com.jalvolio.ui.misc;

import echopointng.DirectHtml;

/**
 * A piece of HTML put into the page as it is.
 */
public class BaseHtml extends DirectHtml {

    private static final long serialVersionUID = 1L;

    public BaseHtml(String html) {
        super(html);
    }
}
