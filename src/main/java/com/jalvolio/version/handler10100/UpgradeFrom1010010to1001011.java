/*
 * Moves the BRANDING table to a new column layout between 10.1.0.0.10 and 10.1.0.0.11. The
 * constructor queues, in order: a schema synchronization, a rename of the NavbarLogos type to
 * LogosAndImages, and four updates that copy old columns into new ones. It then queues seventeen
 * column drops through dropBrandingColumn. The copies are queued before the drops, so each old
 * value is read while its column still exists.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.version.DropColumnTask;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.ReorgTableTask;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom1010010to1001011 extends MultiTaskUpgradeHandler {

    public UpgradeFrom1010010to1001011() {
        super(new Version(10, 1, 0, 0, 10), new Version(10, 1, 0, 0, 11));

        // Read once here and passed to every dropBrandingColumn call.
        final boolean isDB2 = DatabaseDialect.getDialect() == DatabaseDialect.DB2;
        addTask(new SynchronizeSchemaTask(true, true));

        String updateBrandingType = "UPDATE BRANDING SET TYPE = 'LogosAndImages' WHERE TYPE = 'NavbarLogos'";
        addTask(new SQLTask(updateBrandingType, updateBrandingType, true));

        // Each copy reads from a column that a later drop removes, so these updates must stay
        // ahead of the dropBrandingColumn calls.
        String copyProductNameSSM = "UPDATE BRANDING SET PRODUCT_NAME_SSM = PRODUCT_NAME_TOU";
        addTask(new SQLTask(copyProductNameSSM, copyProductNameSSM, true));
        String copyBrowserTitleSSM = "UPDATE BRANDING SET BROWSER_TITLE_SSM = BROWSER_TITLE_TOU";
        addTask(new SQLTask(copyBrowserTitleSSM, copyBrowserTitleSSM, true));
        String copyBrandingStyle = "UPDATE BRANDING SET BRANDING_STYLE = NAVBAR_SEPARATOR";
        addTask(new SQLTask(copyBrandingStyle, copyBrandingStyle, true));
        String copyCorporateLogo = "UPDATE BRANDING SET CORPORATE_LOGO = RIGHT_HEADER_LOGO";
        addTask(new SQLTask(copyCorporateLogo, copyCorporateLogo, true));

        dropBrandingColumn("PRODUCT_NAME_TOU", isDB2);
        dropBrandingColumn("BROWSER_TITLE_TOU", isDB2);
        dropBrandingColumn("LEFT_HEADER_LOGO", isDB2);
        dropBrandingColumn("NAVBAR_SEPARATOR", isDB2);
        dropBrandingColumn("NAVBAR_LOGO", isDB2);
        dropBrandingColumn("HEADER_BACKGROUND", isDB2);
        dropBrandingColumn("HEADER_FOREGROUND", isDB2);
        dropBrandingColumn("HEADER_ROLLOVER_BACKGROUND", isDB2);
        dropBrandingColumn("HEADER_ROLLOVER_FOREGROUND", isDB2);
        dropBrandingColumn("APP_MENU_BACKGROUND", isDB2);
        dropBrandingColumn("APP_MENU_FOREGROUND", isDB2);
        dropBrandingColumn("SEARCH_BACKGROUND", isDB2);
        dropBrandingColumn("SEARCH_FOREGROUND", isDB2);
        dropBrandingColumn("HEADER_DROPDOWN_BACKGROUND", isDB2);
        dropBrandingColumn("HEADER_DROPDOWN_FOREGROUND", isDB2);
        dropBrandingColumn("SELECTED_ITEM_BACKGROUND", isDB2);
        dropBrandingColumn("SELECTED_ITEM_FOREGROUND", isDB2);
    }
    
    
    /**
     * Queues a drop of BRANDING.columnName. On DB2, each drop is followed by its own
     * ReorgTableTask on BRANDING, so the seventeen drops there produce seventeen reorgs.
     */
    private void dropBrandingColumn(final String columnName, final boolean isDB2) {
        addTask(new DropColumnTask("BRANDING." + columnName, true));

        if (isDB2) {
            addTask(new ReorgTableTask("BRANDING"));
        }
    }

    /**
     * Returns true unconditionally for this step.
     */
    public boolean shouldExecutePrePersistenceInitialization() {
        return true;
    }
}
