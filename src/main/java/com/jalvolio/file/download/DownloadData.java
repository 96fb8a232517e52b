package com.jalvolio.file.download;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A table to download: the columns and the rows.
 */
public class DownloadData {

    private final List<DownloadColumn> _header;
    private final List<DownloadRow> _rows = new ArrayList<DownloadRow>();

    public DownloadData(List<DownloadColumn> header) {
        _header = header;
    }

    public List<DownloadColumn> getHeader() {
        return _header;
    }

    public void addRow(DownloadRow row) {
        _rows.add(row);
    }

    public int getRowCount() {
        return _rows.size();
    }

    /**
     * The rows; with release, each row is let go once the iterator has passed it.
     */
    public Iterator<DownloadRow> iterator(final boolean release) {
        if (!release)
            return _rows.iterator();
        return new Iterator<DownloadRow>() {
            public boolean hasNext() {
                return !_rows.isEmpty();
            }

            public DownloadRow next() {
                return _rows.remove(0);
            }

            public void remove() {
            }
        };
    }
}
