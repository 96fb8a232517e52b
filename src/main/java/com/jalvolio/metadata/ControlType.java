package com.jalvolio.metadata;

/**
 * The kind of form control that edits an attribute.
 */
public enum ControlType {
    TEXT_FIELD,
    TEXT_AREA,
    PASSWORD,
    CHECKBOX,
    SELECT,
    MULTI_SELECT,
    POPUP_LIST,
    POPUP_FORM,
    CUSTOM
}
