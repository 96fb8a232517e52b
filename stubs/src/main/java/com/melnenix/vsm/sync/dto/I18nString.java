// Stand-in for the data-sync library's VSM DTO: a small working replacement written from its callers.
package com.melnenix.vsm.sync.dto;

import java.util.Locale;

public class I18nString implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Locale locale;
    private String value;

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
