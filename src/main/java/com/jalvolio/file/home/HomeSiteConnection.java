package com.jalvolio.file.home;

import com.jalvolio.file.FileManager;
import com.jalvolio.file.site.SiteConnection;
import com.jalvolio.file.site.SiteConnectionException;

/**
 * The site of the program's home directory (FileManager.getJalvolioHome()).
 */
public class HomeSiteConnection extends SiteConnection {

    public HomeSiteConnection() throws SiteConnectionException {
        super(FileManager.getJalvolioHome());
    }
}
