/*
 * Walks the folder tree under each file site's root and grants the owner read, write and execute
 * (list) permission on every folder, returning a message with the folder count. Sites whose
 * connection fails are logged and skipped.
 */
package com.jalvolio.job.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.file.site.Site;
import com.jalvolio.file.site.SiteConnection;
import com.jalvolio.file.site.SiteConnectionException;
import com.jalvolio.log.Logger;

import java.io.File;
import java.io.Serializable;

/**
 * Makes every folder below the root of every file site readable, writable and listable by the
 * server, so that the file jobs and uploads can use them.
 */
public class UpdateFolderPermissionJob extends SystemJob {

    private static final Logger s_log = Logger.getLogger(UpdateFolderPermissionJob.class.getName());

    public static final Message JOB_DESCRIPTION = new Message("Update folder permissions");

    public UpdateFolderPermissionJob() {
        super(JOB_DESCRIPTION);
    }

    public Serializable execute(JobContext context) throws JobException {
        int folders = 0;
        for (Site site : Site.select().execute()) {
            try {
                SiteConnection connection = site.createConnection();
                folders += update(connection.getRoot());
            } catch (SiteConnectionException e) {
                s_log.error("Cannot open site " + site.getName(), e);
            }
        }
        return "Updated the permissions of " + folders + " folders.";
    }

    /**
     * Counts this folder plus every folder below it; plain files and null return 0. A root with
     * two subfolders, one of them holding a further subfolder, returns 4.
     */
    private int update(File folder) {
        if (folder == null || !folder.isDirectory())
            return 0;
        // The second argument true limits each change to the owner.
        folder.setReadable(true, true);
        folder.setWritable(true, true);
        folder.setExecutable(true, true);
        int count = 1;
        File[] children = folder.listFiles();
        // listFiles returns null when the folder cannot be read, leaving a count of 1 for it.
        if (children != null) {
            for (File child : children)
                count += update(child);
        }
        return count;
    }
}
