package com.jalvolio.file.upload;

import com.jalvolio.file.FileRow;
import com.jalvolio.metadata.Attribute;

import java.util.Map;

/**
 * One row of an upload file while it is processed: its raw values by attribute name, and after
 * processing whether it created or updated an object (or found one), and the object's key.
 */
public class UploadRow {

    /** Outcome: not processed yet or failed. */
    public static final int NONE = -1;
    /** Outcome: a new object was created. */
    public static final int CREATED = 0;
    /** Outcome: an existing object was updated. */
    public static final int UPDATED = 1;

    private final FileRow _fileRow;
    private final Map<String, Object> _rawValues;
    private Object _key;
    private int _outcome = NONE;
    private boolean _exists;

    /**
     * @param rawValues the row's text values by attribute full name
     */
    public UploadRow(FileRow fileRow, Map<String, Object> rawValues) {
        _fileRow = fileRow;
        _rawValues = rawValues;
    }

    public FileRow getFileRow() {
        return _fileRow;
    }

    public int getLineNumber() {
        return _fileRow == null ? 0 : _fileRow.getLineNumber();
    }

    /**
     * The value the file gives for the attribute, as read (text), or null.
     */
    public Object getRawValue(Attribute attribute) {
        return _rawValues.get(attribute.getFullName());
    }

    public Map<String, Object> getRawValues() {
        return _rawValues;
    }

    /**
     * The key of the object the row created or updated (text), or null.
     */
    public Object getKey() {
        return _key;
    }

    public void setKey(Object key) {
        _key = key;
    }

    /**
     * Records the outcome: CREATED or UPDATED with the object's key.
     */
    public void setResult(Object key, int outcome) {
        _key = key;
        _outcome = outcome;
        _exists = outcome == UPDATED;
    }

    public boolean wasCreated() {
        return _outcome == CREATED;
    }

    public boolean wasUpdated() {
        return _outcome == UPDATED;
    }

    /**
     * Whether the row's object existed before the row was processed.
     */
    public boolean exists() {
        return _exists;
    }

    public void setExists(boolean exists) {
        _exists = exists;
    }

    public String toString() {
        return "Row " + getLineNumber() + " " + _rawValues;
    }
}
