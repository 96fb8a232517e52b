package com.jalvolio.ui.form;

/**
 * The modes a form and its controls are shown in.
 */
public enum FormMode
{
    /** Values are shown read-only. */
    VIEW,
    /** Values can be changed. */
    EDIT,
    /** Configuration properties are being edited. */
    CONFIGURATION;

    /**
     * @return true when controls take input in this mode
     */
    public boolean isEditable()
    {
        return this != VIEW;
    }
}
