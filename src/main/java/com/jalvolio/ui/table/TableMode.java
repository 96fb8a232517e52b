package com.jalvolio.ui.table;

/**
 * Where a table is shown; decides which actions and bars it offers.
 */
public enum TableMode
{
    /** Stand-alone table. */
    NORMAL,
    /** Main list of a module's explorer. */
    EXPLORER,
    /** Related table on a form in view mode. */
    FORM_VIEW,
    /** Related table on a form in edit mode. */
    FORM_EDIT,
    /** Related table whose rows are added and removed (associations). */
    FORM_ADD_REMOVE,
    /** Related table whose rows are inserted and deleted on the form. */
    FORM_INSERT_DELETE,
    /** Chooser table in a popup list. */
    POPUP_LIST
}
