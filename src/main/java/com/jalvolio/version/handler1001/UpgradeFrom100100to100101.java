/*
 * Moves the schema from 10.0.1.0.0 to 10.0.1.0.1 by queuing drop-column tasks for sourcing-related
 * columns on five tables, added in the order written.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.DropColumnTask;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom100100to100101 extends MultiTaskUpgradeHandler
{
   public UpgradeFrom100100to100101()
   {
      super(new Version(10, 0, 1, 0, 0), new Version(10, 0, 1, 0, 1));

      //Drop sourcing columns
      addTask(new DropColumnTask("ECM_CONTRACT.SOURCING_EVENT_ID", true));
      addTask(new DropColumnTask("PM_PARTY.SOURCING_EVENT_ID", true));
      addTask(new DropColumnTask("PM_PROJECT.SOURCING_EVENT_ID", true));
      addTask(new DropColumnTask("PM_PROJECT.SOURCING_EVENT_STATUS", true));

      // REQUEST loses three columns, more than any other table in this step.
      addTask(new DropColumnTask("REQUEST.SOURCING_EVENT_ID", true));
      addTask(new DropColumnTask("REQUEST.SOURCING_DESCRIPTION", true));
      addTask(new DropColumnTask("REQUEST.SOURCING_STATUS", true));

      // Each argument names a column as TABLE.COLUMN, and the second argument is true for all
      // eight tasks.
      addTask(new DropColumnTask("REQUISITION.SOURCING_EVENT_ID", true));
   }
}
