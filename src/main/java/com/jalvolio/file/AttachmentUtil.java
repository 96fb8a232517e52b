package com.jalvolio.file;

import com.jalvolio.or.Persistent;

import java.io.File;
import java.util.UUID;

/**
 * Where uploads and attachments live below the home directory (paths relative to
 * FileManager.getDefaultJalvolioHome()).
 */
public class AttachmentUtil {

    private AttachmentUtil() {
    }

    /**
     * A new, empty temporary upload directory, e.g. temp/upload/3f2a...
     */
    public static String getTempFileUploadDirectory() {
        String dir = "temp" + File.separator + "upload" + File.separator + UUID.randomUUID().toString();
        new File(FileManager.getDefaultJalvolioHome(), dir).mkdirs();
        return dir;
    }

    /**
     * The attachment directory of an object, e.g. attachments/TermsOfUse/42.
     */
    public static String getActualAttachmentDirectory(Persistent object) {
        return "attachments" + File.separator + object.getClass().getSimpleName() + File.separator + String.valueOf(object.getId());
    }
}
