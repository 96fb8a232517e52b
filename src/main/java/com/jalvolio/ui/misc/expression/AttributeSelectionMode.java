package com.jalvolio.ui.misc.expression;

/**
 * What an attribute tree offers attributes for; each mode hides the attributes that make no
 * sense for its use.
 */
public enum AttributeSelectionMode {
    /** Any attribute a user may see. */
    DEFAULT,
    /** Attributes whose conditions can be evaluated on an object in memory (no collections). */
    EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY,
    /** Columns of the HR user upload. */
    HR_BATCH_UPLOAD,
    /** Columns of the program management uploads. */
    PGM_BATCH_UPLOAD,
    /** Columns of the supplier upload. */
    SUPPLIER_BATCH_UPLOAD,
    /** Conditions choosing when a business process is used. */
    BUSINESS_PROCESS_WHEN_TO_USE,
    /** Access criteria of sourcing event custom attributes. */
    PGM_SOURCING_EVENT_ACCESS_CRITERIA;

    public boolean isBatchUpload() {
        return this == HR_BATCH_UPLOAD || this == PGM_BATCH_UPLOAD || this == SUPPLIER_BATCH_UPLOAD;
    }
}
