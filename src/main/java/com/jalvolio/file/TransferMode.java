package com.jalvolio.file;

/**
 * How a file is copied: BINARY byte for byte, ASCII as text with the line ends of this system,
 * AUTO as text for the usual text file names and byte for byte otherwise.
 */
public enum TransferMode {
    ASCII,
    BINARY,
    AUTO;

    private static final String[] TEXT_SUFFIXES = { ".txt", ".csv", ".xml", ".html", ".htm", ".properties", ".log" };

    /**
     * ASCII or BINARY for the file.
     */
    public TransferMode resolve(String fileName) {
        if (this != AUTO)
            return this;
        String lower = fileName.toLowerCase();
        for (String suffix : TEXT_SUFFIXES) {
            if (lower.endsWith(suffix))
                return ASCII;
        }
        return BINARY;
    }
}
