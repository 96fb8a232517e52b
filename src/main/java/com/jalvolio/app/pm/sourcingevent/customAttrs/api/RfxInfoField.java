package com.jalvolio.app.pm.sourcingevent.customAttrs.api;

import java.util.Map;

/**
 * One RFx information field of the sourcing application, as its REST API
 * (attribute/rfxheaderinfofields) returns it: read from JSON by Jackson, so the properties have
 * setters.
 */
public class RfxInfoField {

    private String code;
    private String name;
    private String description;
    /** Names by locale; the "default" entry is the name in the default language. */
    private Map<String, String> nameTranslation;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, String> getNameTranslation() {
        return nameTranslation;
    }

    public void setNameTranslation(Map<String, String> nameTranslation) {
        this.nameTranslation = nameTranslation;
    }
}
