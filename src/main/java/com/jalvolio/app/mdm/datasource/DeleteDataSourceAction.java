/*
 * Deletes DataSource objects, with a base rule that matches only records whose IS_SYSTEM value is
 * null or false.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.model.DataSource;
import com.jalvolio.ui.action.DeleteAction;

public class DeleteDataSourceAction extends DeleteAction {
   public DeleteDataSourceAction() {
      super(DataSource.DEFINITION);
      setBaseRule(com.jalvolio.model.mdm.DataSource.IS_SYSTEM.isNull().or(
            com.jalvolio.model.mdm.DataSource.IS_SYSTEM.isFalse()));
   }

}
