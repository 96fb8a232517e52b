/*
 * Declares the job message keys as Message constants, each created once at class initialization
 * from a string equal to its field name. The private constructor keeps the class a pure holder of
 * these constants.
 */
package com.jalvolio.i18n;

/**
 * Message keys of the job texts. Texts come from the message bundles.
 */
public final class MessageJob {

    private MessageJob() {
    }

    /**
     * Most settings come as a pair: a name key and the same key with _DESCRIPTION appended.
     * FILE_COPY_JOB_ names its pair _NAME and _DESCRIPTION instead, and NUM_FILES_COPIED stands
     * alone.
     */
    public static final Message DELETE_FROM_FILES = new Message("DELETE_FROM_FILES");
    public static final Message DELETE_FROM_FILES_DESCRIPTION = new Message("DELETE_FROM_FILES_DESCRIPTION");
    public static final Message FILE_COPY_JOB_DESCRIPTION = new Message("FILE_COPY_JOB_DESCRIPTION");
    public static final Message FILE_COPY_JOB_NAME = new Message("FILE_COPY_JOB_NAME");
    public static final Message FROM_DIR = new Message("FROM_DIR");
    public static final Message FROM_DIR_DESCRIPTION = new Message("FROM_DIR_DESCRIPTION");
    public static final Message FROM_FILES = new Message("FROM_FILES");
    public static final Message FROM_FILES_DESCRIPTION = new Message("FROM_FILES_DESCRIPTION");
    public static final Message FROM_SITE = new Message("FROM_SITE");
    public static final Message FROM_SITE_DESCRIPTION = new Message("FROM_SITE_DESCRIPTION");
    public static final Message NUM_FILES_COPIED = new Message("NUM_FILES_COPIED");
    public static final Message TO_DIR = new Message("TO_DIR");
    public static final Message TO_DIR_DESCRIPTION = new Message("TO_DIR_DESCRIPTION");
    public static final Message TO_SITE = new Message("TO_SITE");
    public static final Message TO_SITE_DESCRIPTION = new Message("TO_SITE_DESCRIPTION");
    public static final Message TRANSFER_MODE = new Message("TRANSFER_MODE");
    public static final Message TRANSFER_MODE_DESCRIPTION = new Message("TRANSFER_MODE_DESCRIPTION");
}
