package com.jalvolio.ui.file.listener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.AbstractFileMetadataTable;
import com.jalvolio.ui.file.FileUploadValidator;

import nextapp.echo2.app.filetransfer.UploadEvent;
import nextapp.echo2.app.filetransfer.UploadListener;

/**
 * Stores each uploaded file in a folder under the application's home, after the validator
 * accepts it, and lists the folder again in the metadata table.
 */
public class FileUploadListener implements UploadListener
{
    private static final long serialVersionUID = 1L;

    private final String _tmpDirectory;
    private final String _displayDirectory;
    private final AbstractFileMetadataTable _table;
    private final FileUploadValidator _validator;

    /**
     * @param tmpDirectory the folder, relative to the application's home, the files go to
     * @param displayDirectory the folder name shown to the user
     * @param table the table listing the folder, or null
     * @param validator the check of each file, or null to accept all
     */
    public FileUploadListener(String tmpDirectory, String displayDirectory, AbstractFileMetadataTable table,
        FileUploadValidator validator)
    {
        _tmpDirectory = tmpDirectory;
        _displayDirectory = displayDirectory;
        _table = table;
        _validator = validator;
    }

    public String getDisplayDirectory()
    {
        return _displayDirectory;
    }

    /**
     * @return the file's name without the folders the browser may send with it
     */
    protected String getUploadFileName(UploadEvent event)
    {
        String name = event.getFileName();
        if (name == null) {
            return null;
        }
        int i = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return i >= 0 ? name.substring(i + 1) : name;
    }

    public void fileUpload(UploadEvent event)
    {
        if (_validator != null) {
            Message problem = _validator.validate(event);
            if (problem != null) {
                new MessageDialog(Message.ERROR, problem, Buttons.OK).setVisible(true);
                return;
            }
        }
        File dir = new File(FileManager.getDefaultJalvolioHome(), _tmpDirectory);
        dir.mkdirs();
        File file = new File(dir, getUploadFileName(event));
        try {
            InputStream in = event.getInputStream();
            OutputStream out;
            try {
                out = new FileOutputStream(file);
            }
            catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0) {
                    out.write(b, 0, n);
                }
            }
            finally {
                out.close();
                in.close();
            }
        }
        catch (IOException e) {
            new ErrorDialog(e).setVisible(true);
            return;
        }
        if (_table != null) {
            _table.refresh();
        }
    }

    public void invalidFileUpload(UploadEvent event)
    {
        new MessageDialog(Message.ERROR, new Message("INVALID_FILE_UPLOAD"), Buttons.OK).setVisible(true);
    }
}
