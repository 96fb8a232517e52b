/*
 * Lists a folder's files in three columns, name, size and date, on top of the generic folder
 * table. That table supplies the folder, and getValues fills one row per file.
 */
package com.jalvolio.ui.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.jalvolio.i18n.Message;

/**
 * Lists the files of a folder with their names, sizes and dates.
 */
public class FileMetadataTable extends AbstractFileMetadataTable
{
    private static final long serialVersionUID = 1L;

    public FileMetadataTable(String directory, String displayDirectory)
    {
        super(directory, displayDirectory);
    }

    @Override
    protected void addColumns()
    {
        addColumn(Message.NAME);
        addColumn(new Message("SIZE"));
        addColumn(new Message("DATE"));
    }

    @Override
    protected List<Object> getValues(File file)
    {
        // Values must follow the order of addColumns.
        List<Object> values = new ArrayList<Object>();
        values.add(file.getName());
        // Size in bytes.
        values.add(Long.valueOf(file.length()));
        // File.lastModified gives 0 for a missing file, which shows as the epoch date.
        values.add(new Date(file.lastModified()));
        return values;
    }
}
