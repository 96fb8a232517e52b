package com.jalvolio.file.download;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of one downloaded row, in column order.
 */
public class DownloadRow {

    private final List<Object> _values;

    public DownloadRow(List<?> values) {
        _values = new ArrayList<Object>(values);
    }

    public List<?> getValues() {
        return _values;
    }

    public void setValue(int index, Object value) {
        _values.set(index, value);
    }
}
