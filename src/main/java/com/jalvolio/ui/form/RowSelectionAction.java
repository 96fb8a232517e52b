package com.jalvolio.ui.form;

/**
 * What a table does when a row is clicked.
 */
public enum RowSelectionAction
{
    /** The row's form opens in a dialog. */
    POPUP_FORM,
    /** Only the row is selected. */
    DO_NOTHING
}
