/*
 * Supplies the form section that lists the business objects a data source can provide, backed by a
 * DataSourceObjectsTable. When the group is populated, it hands the form's current object, cast to
 * DataSource, to that table so the table can rebuild its rows.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;

class DataSourceObjectsGroup extends TableControlGroup {

   DataSourceObjectsGroup(BaseForm form) {
      super(form, MessageVSM.DATA_PROVIDED_BY_THIS_DATA_SOURCE,
            new DataSourceObjectsTable(), false);
      // Starts the table in FORM_EDIT mode, so its rows switch their algorithm and subscription
      // controls to EDIT rather than VIEW.
      setTableEditMode(TableMode.FORM_EDIT);
   }

   @Override
   protected BaseTable createTable() {
      return new DataSourceObjectsTable();
   }

   @Override
   protected void populateTable() {
      // The form's object must be a DataSource, or this cast throws ClassCastException.
      DataSource ds = (DataSource) getObject();
      ((DataSourceObjectsTable) getTable()).setDataSource(ds);
   }

}
