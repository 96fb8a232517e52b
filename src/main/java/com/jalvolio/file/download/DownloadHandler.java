package com.jalvolio.file.download;

import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.file.DownloadFileCommand;

import java.io.ByteArrayInputStream;

/**
 * Turns download data into a file and sends it to the user's browser.
 */
public abstract class DownloadHandler {

    protected abstract String getContentType();

    public abstract String getFileNameExtension();

    protected abstract byte[] toBytes(String title, DownloadData data) throws Exception;

    /**
     * Sends the file "title + extension" to the current user.
     */
    public void download(String title, DownloadData data) throws Exception {
        byte[] bytes = toBytes(title, data);
        Application.getInstance().enqueueCommand(
            new DownloadFileCommand(new ByteArrayInputStream(bytes), getContentType(), title + getFileNameExtension(), bytes.length));
    }
}
