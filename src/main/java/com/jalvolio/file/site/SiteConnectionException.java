package com.jalvolio.file.site;

import com.jalvolio.file.FileException;

/**
 * A site cannot be reached, or a path leaves the site.
 */
public class SiteConnectionException extends FileException {

    private static final long serialVersionUID = 1L;

    public SiteConnectionException(String message) {
        super(message);
    }

    public SiteConnectionException(Throwable cause) {
        super(cause);
    }
}
