/*
 * Upgrades 10.0.1.0.11 to 10.0.1.0.12. On Oracle or DB2 only, it queues one ALTER SEQUENCE task
 * per listed sequence; on other dialects the handler has no tasks.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * Handler for upgrading from 10.0.1.0.11 to 10.0.1.0.12 
 * Bump up sequences by 100 instead of 1
 * 
 */
public class UpgradeFrom1001011to1001012 extends MultiTaskUpgradeHandler
{
   /**
    * Constructor
    */
   public UpgradeFrom1001011to1001012()
   {
      super(new Version(10, 0, 1, 0, 11), new Version(10, 0, 1, 0, 12));

      if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE || DatabaseDialect.getDialect() == DatabaseDialect.DB2)
      {
         // Eleven sequence names; adding a name here adds exactly one more task.
         String[] sequenceNames = new String[] { "ADF_GROUP_SEQ", "APPLICATION_USER_SEQ", "APPLICATION_USER_ACCOUNT_SEQ", "BATCH_UPLOAD_OBJECT_SEQ", "CONTACT_SEQ", "EMAIL_ADDRESS_SEQ", "HR_INFO_SEQ", "SUITE_APPLICATION_SEQ", "SUPPLIER_PHONE_NUMBER_SEQ", "SUPPLIER_SEQ", "USER_HIERARCHY_SEQ" };

         // For ADF_GROUP_SEQ the loop builds "ALTER SEQUENCE ADF_GROUP_SEQ INCREMENT BY 100"; the
         // int 100 is concatenated into the string.
         for (String sequence : sequenceNames)
         {

            // Increment sequences by 100 instead of by 1
            addTask(new SQLTask("ALTER SEQUENCE " + sequence + " INCREMENT BY " + 100, "Alter sequence " + sequence + " increment by " + 100 + " to improve performance"));
         }

      }

   }
}
