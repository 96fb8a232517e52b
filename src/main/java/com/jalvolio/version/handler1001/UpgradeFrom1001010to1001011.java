/*
 * Upgrades 10.0.1.0.10 to 10.0.1.0.11. It first queues a schema synchronization, then, on Oracle
 * or DB2 only, six SQL tasks that make six sequences step by 100. The dialect is read while the
 * handler is being constructed, so it must already be set when this class is instantiated. On any
 * other dialect, only the synchronization task is queued.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

/**
 * Handler for upgrading from 10.0.1.0.10 to 10.0.1.0.11
 * 
 */
public class UpgradeFrom1001010to1001011 extends MultiTaskUpgradeHandler
{
   /**
    * Constructor
    */
   public UpgradeFrom1001010to1001011()
   {
      super(new Version(10, 0, 1, 0, 10), new Version(10, 0, 1, 0, 11));

      // Added before the sequence tasks, so it is queued first.
      addTask(new SynchronizeSchemaTask(true, true));

      if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE || DatabaseDialect.getDialect() == DatabaseDialect.DB2)
      {
         // Increment sequences by 100 instead of by 1
         addTask(new SQLTask("alter sequence CLUSTR_EVENT_SEQ INCREMENT BY 100", "Increment CLUSTR_EVENT_SEQ by 100"));
         // With INCREMENT BY 100, each new value jumps by 100, for example 1, 101, 201.
         addTask(new SQLTask("alter sequence EMAIL_SEQ INCREMENT BY 100", "Increment EMAIL_SEQ by 100"));
         addTask(new SQLTask("alter sequence INBOX_ITEM_SEQ INCREMENT BY 100", "Increment INBOX_ITEM_SEQ by 100"));
         addTask(new SQLTask("alter sequence INBOX_ITEM_OBJECT_SEQ INCREMENT BY 100", "Increment INBOX_ITEM_OBJECT_SEQ by 100"));
         addTask(new SQLTask("alter sequence JOB_SEQ INCREMENT BY 100", "Increment JOB_SEQ by 100"));
         addTask(new SQLTask("alter sequence PROCESS_OBJECT_SEQ INCREMENT BY 100", "Increment PROCESS_OBJECT_SEQ by 100"));
      }

   }
}
