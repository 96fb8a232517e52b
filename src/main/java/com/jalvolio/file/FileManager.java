package com.jalvolio.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * File operations on the program's home directory. Relative paths are taken from the default home
 * (system property jalvolio.home, else target/jalvolio-home under the working directory).
 */
public class FileManager {

    private FileManager() {
    }

    public static File getDefaultJalvolioHome() {
        File home = new File(System.getProperty("jalvolio.home", new File(System.getProperty("user.dir"), "target/jalvolio-home").getPath()));
        if (!home.exists())
            home.mkdirs();
        return home.getAbsoluteFile();
    }

    public static File getJalvolioHome() {
        return getDefaultJalvolioHome();
    }

    /**
     * The file of a path: absolute paths as they are, relative ones below the default home.
     */
    public static File resolve(String path) {
        File f = new File(path);
        return f.isAbsolute() ? f : new File(getDefaultJalvolioHome(), path);
    }

    /**
     * Copies a file into the destination directory, or the contents of a directory into it. The
     * destination is created when missing; existing files are replaced.
     */
    public static void copyFile(String source, String destinationDirectory) throws FileException {
        File from = resolve(source);
        File to = resolve(destinationDirectory);
        if (!from.exists())
            throw new FileException("File not found: " + from);
        try {
            to.mkdirs();
            if (from.isDirectory()) {
                File[] children = from.listFiles();
                if (children != null) {
                    for (File child : children) {
                        if (child.isDirectory())
                            copyFile(child.getPath(), new File(to, child.getName()).getPath());
                        else
                            Files.copy(child.toPath(), new File(to, child.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            } else {
                Files.copy(from.toPath(), new File(to, from.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new FileException(e);
        }
    }

    /**
     * Deletes the directory with everything in it; a missing directory is no error.
     */
    public static void deleteDirectory(String directory) throws FileException {
        File dir = resolve(directory);
        if (!dir.exists())
            return;
        delete(dir);
    }

    private static void delete(File f) throws FileException {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child);
        }
        if (!f.delete())
            throw new FileException("Cannot delete " + f);
    }

    /**
     * Moves a file or directory to a new path. With overwrite, an existing target is replaced.
     */
    public static void renameFile(String from, String to, boolean overwrite) throws FileException {
        File source = resolve(from);
        File target = resolve(to);
        if (!source.exists())
            throw new FileException("File not found: " + source);
        if (target.exists()) {
            if (!overwrite)
                throw new FileException("File exists: " + target);
            delete(target);
        }
        if (target.getParentFile() != null)
            target.getParentFile().mkdirs();
        try {
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new FileException(e);
        }
    }

    /**
     * The files and directories in the directory; empty when it does not exist.
     */
    public static Collection<FileInfo> getDirectoryListing(String directory) throws FileException {
        File dir = resolve(directory);
        List<FileInfo> files = new ArrayList<FileInfo>();
        if (!dir.exists())
            return files;
        if (!dir.isDirectory())
            throw new FileException("Not a directory: " + dir);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children)
                files.add(new FileInfo(child));
        }
        return files;
    }
}
