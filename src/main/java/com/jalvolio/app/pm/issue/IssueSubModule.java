/*
 * Shows issues in a table sub-module built on the entity's default table, with the insert and
 * delete actions removed from that table before it is returned.
 */
package com.jalvolio.app.pm.issue;

import com.jalvolio.model.pm.Issue;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

public class IssueSubModule extends TableSubModule
{
  public IssueSubModule(ModuleWithSubModules module)
  {
    super(module, Issue.DEFINITION);
  }

  protected BaseTable createTable()
  {
    BaseTable table = Issue.DEFINITION.createDefaultTable();
    table.removeInsertAction();
    table.removeDeleteAction();

    return table;
  }
}
