package com.jalvolio.app.mdm.search;

/**
 * Different type of separator used by VSM index contents.
 */
public enum VSMIndexContentSeparator {
    /**
     * Callers append a space after each separator, so labels read ", " and values read ":!: ".
     */
    LABEL(","),
    VALUE(":!:");

    private String _sep;

    VSMIndexContentSeparator(String sep) {
        _sep = sep;
    }

    public String getSeparator() {
        return _sep;
    }

    @Override
    public String toString() {
        return _sep;
    }
}
