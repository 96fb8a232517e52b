package com.jalvolio.ui.file;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.FormMode;

/**
 * Makes the file controls of forms.
 */
public class FileControlFactory
{
    private static final FileControlFactory s_instance = new FileControlFactory();

    protected FileControlFactory()
    {
    }

    public static FileControlFactory getInstance()
    {
        return s_instance;
    }

    /**
     * @param directory the folder, relative to the application's home, holding the files
     * @param displayDirectory the folder name shown to the user
     */
    public FileControl createFileControl(Message label, boolean required, String directory, String displayDirectory,
        FormMode mode)
    {
        return new FileControl(label, required, directory, displayDirectory, mode);
    }
}
