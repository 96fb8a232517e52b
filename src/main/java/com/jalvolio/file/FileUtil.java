/*
 * Stateless byte-level file helpers: copying a file into an open stream, extracting a zip archive
 * next to itself while refusing entries whose canonical path leaves that directory, and guessing a
 * MIME type from the file name.
 */
package com.jalvolio.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: streaming, unzipping, content types.
 */
public class FileUtil {

    private static final int BUFFER_SIZE = 8192;

    private FileUtil() {
    }

    public static void streamFile(File file, OutputStream out) throws IOException {
        streamFile(file, out, BUFFER_SIZE);
    }

    /**
     * Writes the file's bytes to the stream (which stays open).
     */
    public static void streamFile(File file, OutputStream out, int bufferSize) throws IOException {
        // A zero or negative buffer size falls back to 8192 bytes.
        byte[] buffer = new byte[bufferSize > 0 ? bufferSize : BUFFER_SIZE];
        InputStream in = new FileInputStream(file);
        try {
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            // Flushes but leaves out open, so the caller can write more and must close it.
            out.flush();
        } finally {
            in.close();
        }
    }

    /**
     * Extracts the zip file into the directory it is in. Entries leaving that directory are
     * refused.
     */
    public static void unzipFile(File zipFile) throws IOException {
        File dir = zipFile.getAbsoluteFile().getParentFile();
        // The trailing separator makes the prefix check exact: with the directory /d, an entry
        // resolving to /dx/f does not pass as inside it.
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // Canonical paths resolve .. parts and links, so an entry such as ../x lands
                // outside and stops the extraction with an IOException; files already written
                // stay.
                if (!target.getCanonicalPath().startsWith(root))
                    throw new IOException("Zip entry outside the target directory: " + entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // file gets only its own bytes.
                    while ((n = zin.read(buffer)) != -1)
                        out.write(buffer, 0, n);
                } finally {
                    out.close();
                }
            }
        } finally {
            zin.close();
        }
    }

    /**
     * The MIME type by file name; application/octet-stream when unknown.
     */
    public static String getContentType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "application/octet-stream" : type;
    }
}
