/*
 * Moves from 10.1.0.0.6 to 10.1.0.0.7 by queuing a schema synchronization and then an UPDATE of
 * FIELD_TRACKING. The UPDATE's category and field-name literals come from the untranslated texts
 * of two MessageAdministration messages. Only rows whose FIELD_NAME equals that untranslated text
 * change.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom101006to101007 extends MultiTaskUpgradeHandler {
  public UpgradeFrom101006to101007() {
    super(new Version(10, 1, 0, 0, 6), new Version(10, 1, 0, 0, 7));
    addTask(new SynchronizeSchemaTask(true, true));

    // Change field tracking category name for request batch upload
    String sql="UPDATE FIELD_TRACKING SET TRACKING_CATEGORY='"+
                MessageAdministration.BATCH_UPLOAD.getUnTranslatedText()+
                "' WHERE FIELD_NAME='"+
                MessageAdministration.BATCH_UPLOAD_ID.getUnTranslatedText()+
                "'";
    String description = "Update TRACKING_CATEGORY to 'Batch Upload' for FIELD_TRACKING whose field name is 'Batch Upload Id'";
    addTask(new SQLTask(sql, description));  
    
  }
}
