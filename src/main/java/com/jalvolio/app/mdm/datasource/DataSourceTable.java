/*
 * Lists data sources by display name and internal flag, and turns off editing all rows at once.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.model.mdm.DataSource;

public class DataSourceTable extends com.jalvolio.app.datasource.DataSourceTable {

   @Override
   protected void addColumns() {
      addColumn(DataSource.DISPLAY_NAME, true);
      // This column is the IS_INTERNAL attribute of com.jalvolio.model.DataSource, not the mdm
      // subclass.
      addColumn(com.jalvolio.model.DataSource.IS_INTERNAL);
   }

   @Override
   public boolean isEditAllApplicable() {
      return false;
   }

}
