package com.jalvolio.ui.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.jalvolio.file.FileManager;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;

/**
 * Lists the files of a folder (under the application's home): one row per file.
 */
public abstract class AbstractFileMetadataTable extends BaseTable
{
    private static final long serialVersionUID = 1L;

    private final String _directory;
    private final String _displayDirectory;

    /**
     * @param directory the folder listed, relative to the application's home
     * @param displayDirectory the folder name shown to the user
     */
    public AbstractFileMetadataTable(String directory, String displayDirectory)
    {
        super();
        _directory = directory;
        _displayDirectory = displayDirectory;
        setSearchable(false);
        setQueriesVisible(false);
        setPageSize(0);
        setPagingBarVisible(false);
        addColumns();
        refresh();
    }

    /** Adds the columns of the table. */
    protected abstract void addColumns();

    /** @return the values of the file's row, one per column */
    protected abstract List<Object> getValues(File file);

    public String getDirectory()
    {
        return _directory;
    }

    public String getDisplayDirectory()
    {
        return _displayDirectory;
    }

    /** Lists the folder's files again. */
    @Override
    public void refresh()
    {
        List<TableRow> rows = new ArrayList<TableRow>();
        File dir = new File(FileManager.getDefaultJalvolioHome(), _directory);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    rows.add(new BaseTableRow(this, getValues(f)));
                }
            }
        }
        setRows(rows);
    }
}
