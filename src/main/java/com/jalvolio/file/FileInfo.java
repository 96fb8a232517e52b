/*
 * Wraps a File for directory listings; its name, size, modification time and kind are read from
 * the file system on each call, so they follow later changes to the file.
 */
package com.jalvolio.file;

import java.io.File;
import java.util.Date;

/**
 * A file or directory of a listing.
 */
public class FileInfo {

    private final File _file;

    public FileInfo(File file) {
        _file = file;
    }

    public File getFile() {
        return _file;
    }

    public String getName() {
        return _file.getName();
    }

    public long getSize() {
        return _file.length();
    }

    public Date getLastModified() {
        return new Date(_file.lastModified());
    }

    public boolean isDirectory() {
        return _file.isDirectory();
    }

    public String toString() {
        return _file.getName();
    }
}
