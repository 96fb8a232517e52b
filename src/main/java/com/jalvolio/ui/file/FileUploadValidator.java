package com.jalvolio.ui.file;

import com.jalvolio.i18n.Message;

import nextapp.echo2.app.filetransfer.UploadEvent;

/**
 * Checks an uploaded file before it is stored.
 */
public interface FileUploadValidator
{
    /**
     * @return the problem with the file, or null when it may be stored
     */
    Message validate(UploadEvent event);
}
