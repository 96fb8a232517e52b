/*
 * Table listing data source rules with their type, name, description, priority and status columns,
 * built on the rule's business object definition.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.ui.table.BaseTable;

public class DataSourceRuleTable extends BaseTable
{


   public DataSourceRuleTable()
   {
      super(DataSourceRule.DEFINITION);

      addColumn(DataSourceRule.TYPE, true);
      addColumn(DataSourceRule.NAME) ;
      addColumn(DataSourceRule.DESCRIPTION);
      addColumn(DataSourceRule.PRIORITY);
      addColumn(DataSourceRule.STATUS);
   }
}
