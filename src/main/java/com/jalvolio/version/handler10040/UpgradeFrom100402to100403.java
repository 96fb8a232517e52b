/*
 * Appends ico and each suffix in LogoImageControl.IMAGE_SUFFIXES to the comma-separated
 * LOTS.file.ALLOWED_FILE_EXT property, using one conditional UPDATE per suffix.
 */
package com.jalvolio.version.handler10040;

import com.jalvolio.app.branding.LogoImageControl;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

import java.util.ArrayList;
import java.util.List;

public class UpgradeFrom100402to100403 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100402to100403() {
        super(new Version(10, 0, 4, 0, 2), new Version(10, 0, 4, 0, 3));
        
        List<String> suffixes = new ArrayList<String>();
        suffixes.add("ico");
        suffixes.addAll(LogoImageControl.IMAGE_SUFFIXES);
        
        for (String ext : suffixes) {
        	// The NOT LIKE '%ext%' guard skips a suffix that already appears anywhere in the
        	// value, so a rerun adds nothing. For example, 'pdf' with ext 'ico' becomes 'pdf,ico'.
        	String sql = "UPDATE property SET current_value = current_value || ',"  + ext + "'"
				+ " WHERE prop_name = 'LOTS.file.ALLOWED_FILE_EXT' AND current_value NOT like '%"
				+ ext + "%'";
        	addTask(new SQLTask(sql, sql));
        }
    }    
}
