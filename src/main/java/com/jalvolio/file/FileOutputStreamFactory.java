package com.jalvolio.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Opens files for writing in a transfer mode; the line ends are already those of this system
 * (FileInputStreamFactory), so every mode writes the bytes as given.
 */
public class FileOutputStreamFactory {

    private static final FileOutputStreamFactory s_instance = new FileOutputStreamFactory();

    public static FileOutputStreamFactory getInstance() {
        return s_instance;
    }

    public OutputStream getOutputStream(File file, TransferMode mode) throws FileException {
        try {
            return new FileOutputStream(file);
        } catch (IOException e) {
            throw new FileException(e);
        }
    }
}
