/*
 * Declares the shared message keys as Message constants, one per key, each created once at class
 * initialization from a string equal to its field name. The private constructor keeps the class
 * from being instantiated.
 */
package com.jalvolio.i18n;

/**
 * Message keys of the shared texts. Texts come from the message bundles.
 */
public final class MessageCommon {

    private MessageCommon() {
    }

    public static final Message INACTIVE_LOWER_CASE = new Message("INACTIVE_LOWER_CASE");
    public static final Message PLEASE_PROVIDE_SEARCH_CRITERIA = new Message("PLEASE_PROVIDE_SEARCH_CRITERIA");
    public static final Message SELECTED_OBJECTS_ACROSS_PAGES = new Message("SELECTED_OBJECTS_ACROSS_PAGES");
    public static final Message SELECTED_OBJECTS_PAGE_CHOOSE = new Message("SELECTED_OBJECTS_PAGE_CHOOSE");
    public static final Message SELECTED_OBJECTS_UNCHECK = new Message("SELECTED_OBJECTS_UNCHECK");
    public static final Message SUSPENDED_PROPERCASE = new Message("SUSPENDED_PROPERCASE");
}
