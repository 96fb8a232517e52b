package com.jalvolio.file;

import java.util.ArrayList;
import java.util.List;

/**
 * One row read from a file: its values in column order, reachable by column name when the file
 * has a header.
 */
public class FileRow {

    private final List<String> _columns;
    private final List<String> _values;
    private final int _lineNumber;

    public FileRow(List<String> columns, List<String> values, int lineNumber) {
        _columns = columns == null ? new ArrayList<String>() : columns;
        _values = values;
        _lineNumber = lineNumber;
    }

    public int getLineNumber() {
        return _lineNumber;
    }

    public int size() {
        return _values.size();
    }

    public List<String> getColumns() {
        return _columns;
    }

    public List<String> getValues() {
        return _values;
    }

    /**
     * The value at the index, or null past the end of the row. Empty values are null.
     */
    public String getString(int index) {
        if (index < 0 || index >= _values.size())
            return null;
        String v = _values.get(index);
        return v == null || v.length() == 0 ? null : v;
    }

    /**
     * The value of the named column (matched case-insensitively), or null when the column is
     * missing or the value is empty.
     */
    public String getString(String column) {
        for (int i = 0; i < _columns.size(); i++) {
            if (_columns.get(i).equalsIgnoreCase(column))
                return getString(i);
        }
        return null;
    }

    public String toString() {
        return _values.toString();
    }
}
