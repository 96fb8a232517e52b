/*
 * Opens a file for reading under a transfer mode: AUTO is first resolved from the file name,
 * binary files are streamed straight from disk, and text files are read fully into memory with
 * every line end replaced by this system's separator.
 */
package com.jalvolio.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens files for reading in a transfer mode. In ASCII mode the line ends are changed to those of
 * this system.
 */
public class FileInputStreamFactory {

    private static final FileInputStreamFactory s_instance = new FileInputStreamFactory();

    public static FileInputStreamFactory getInstance() {
        return s_instance;
    }

    public InputStream getInputStream(File file, TransferMode mode) throws FileException {
        try {
            if (mode.resolve(file.getName()) == TransferMode.BINARY)
                return new FileInputStream(file);
            return new ByteArrayInputStream(toLocalLineEnds(file));
        } catch (IOException e) {
            throw new FileException(e);
        }
    }

    private static byte[] toLocalLineEnds(File file) throws IOException {
        byte[] eol = System.lineSeparator().getBytes("US-ASCII");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            int prev = -1;
            int c;
            while ((c = in.read()) != -1) {
                // A CR LF pair yields one separator, since the CR writes it and the LF after it is
                // skipped through prev; a lone CR or a lone LF each yields one, so "a\r\nb\n"
                // becomes a, separator, b, separator.
                if (c == '\n') {
                    if (prev != '\r')
                        out.write(eol);
                } else if (c == '\r') {
                    out.write(eol);
                } else {
                    out.write(c);
                }
                prev = c;
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
