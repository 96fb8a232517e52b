package com.jalvolio.app.util;

import com.jalvolio.file.FileManager;
import com.jalvolio.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The lite maintenance window: a notice (HTML) shown to users once per session after they sign
 * in, e.g. announcing planned downtime. Its content per language is the file
 * lmw/&lt;languageCode&gt;.html below the home folder, else lmw/default.html; while neither file
 * has content, no notice is shown.
 */
public class LMWContentUtil {

    private static final Logger s_log = Logger.getLogger(LMWContentUtil.class);

    /** The folder below the home folder holding the notices. */
    public static final String DIRECTORY = "lmw";

    private LMWContentUtil() {
    }

    /** Whether there is a notice to show in the language. */
    public static boolean shouldShowMaintenanceWindow(String languageCode) {
        String html = getMaintenanceWindowHtml(languageCode);
        return html != null && html.trim().length() > 0;
    }

    /** The notice in the language (the default notice when there is none in it); null when there is none. */
    public static String getMaintenanceWindowHtml(String languageCode) {
        File directory = new File(FileManager.getJalvolioHome(), DIRECTORY);
        File file = languageCode == null ? null : new File(directory, languageCode + ".html");
        if (file == null || !file.isFile()) {
            file = new File(directory, "default.html");
        }
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            s_log.error("Cannot read the maintenance notice " + file, e);
            return null;
        }
    }
}
