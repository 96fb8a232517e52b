package com.jalvolio.file.site;

import com.jalvolio.file.FileException;

import java.io.File;
import java.io.IOException;

/**
 * Access to the files of a site, a directory of the local file system. Paths given to the
 * connection are relative to the site's root and may not leave it.
 */
public class SiteConnection {

    private final File _root;

    public SiteConnection(File root) throws SiteConnectionException {
        _root = root.getAbsoluteFile();
        if (!_root.exists() && !_root.mkdirs())
            throw new SiteConnectionException("Cannot create site directory " + _root);
        if (!_root.isDirectory())
            throw new SiteConnectionException("Not a directory: " + _root);
    }

    public File getRoot() {
        return _root;
    }

    /**
     * Refuses paths that climb out of the root ("..") or name a drive; "/x" is x below the root.
     */
    public void validateFilePath(String path) throws SiteConnectionException {
        if (path == null)
            return;
        // a leading "/" means the site's root; a drive letter leaves the site
        String p = path.replace('\\', '/');
        if (p.matches("[A-Za-z]:.*"))
            throw new SiteConnectionException("Absolute path not allowed: " + path);
        for (String part : p.split("/")) {
            if (part.equals(".."))
                throw new SiteConnectionException("Path leaves the site: " + path);
        }
    }

    /**
     * The file at a path below the root.
     */
    public File getFile(String path) throws SiteConnectionException {
        validateFilePath(path);
        return new File(_root, path);
    }

    /**
     * Creates an empty file in a directory of the site. Without overwrite an existing file is an
     * error; with it, the file is emptied.
     */
    public File createFile(File directory, String name, boolean overwrite) throws FileException {
        validateFilePath(name);
        try {
            String root = _root.getCanonicalPath();
            String dir = directory.getCanonicalPath();
            String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
            if (!dir.equals(root) && !dir.startsWith(rootPrefix))
                throw new SiteConnectionException("Directory outside the site: " + directory);
            directory.mkdirs();
            File file = new File(directory, name);
            if (file.exists()) {
                if (!overwrite)
                    throw new FileException("File exists: " + file);
                file.delete();
            }
            file.createNewFile();
            return file;
        } catch (IOException e) {
            throw new FileException(e);
        }
    }
}
