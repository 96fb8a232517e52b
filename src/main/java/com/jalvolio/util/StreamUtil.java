/*
 * Copies bytes between streams and files, and opens a readable stream for a path. Both copy
 * methods share one buffered loop that reads to end of stream. Stream copy failures become
 * RMException, file copy failures stay IOException, and a found file that cannot be opened gives
 * RMRuntimeException.
 */
package com.jalvolio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;

/**
 * Stream and file copying.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    /** Copies the whole input to the output; neither is closed. */
    public static void copy(InputStream in, OutputStream out) throws RMException {
        try {
            copyStream(in, out);
        } catch (IOException e) {
            throw new RMException(e);
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Reads up to 8192 bytes at a time and writes only the n bytes each read returned.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Flushes so a buffered output holds all the data, but leaves closing to the caller.
        out.flush();
    }

    /** Copies a file, creating the destination's folder when needed. */
    public static void copy(File source, File destination) throws IOException {
        // The absolute form gives a bare relative name such as "out.txt" a parent folder to check.
        File parent = destination.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both files close even when the copy fails; an existing destination is overwritten.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            copyStream(in, out);
        }
    }

    /** A class-path resource (leading "/" allowed) or, failing that, a file; null when neither exists. */
    public static InputStream getStream(String path) {
        // Class loaders take resource names without a leading slash, while the file fallback keeps
        // the path as given, so "/tmp/a.txt" still opens as an absolute file.
        String resource = path.startsWith("/") ? path.substring(1) : path;
        InputStream in = StreamUtil.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            File file = new File(path);
            if (file.isFile()) {
                try {
                    in = new FileInputStream(file);
                } catch (IOException e) {
                    throw new RMRuntimeException(e);
                }
            }
        }
        // The caller owns and must close the returned stream.
        return in;
    }
}
