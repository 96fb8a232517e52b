package com.ibm.melnenix.ssm.indexserver;

public enum VSMIndexContentSeparator {
    LABEL(","),VALUE(":!:");
    private String _sep;
    VSMIndexContentSeparator(String sep) {
        _sep = sep;
    }

    /**
     * Returns the separator between a label and a value.
     */
    public String getSeparator() {
        return _sep;
    }

    /**
     * Returns the bare separator, so a constant can be concatenated directly into strings.
     */
    @Override
    public String toString() {
        return _sep;
    }
}
