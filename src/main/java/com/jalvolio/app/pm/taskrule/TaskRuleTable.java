/*
 * Lists task rules with name, description and status columns. When the table is shown as a related
 * tab on a TaskForm, the insert action is removed for users who cannot create or edit task rules,
 * and this happens before super attaches the tab.
 */
package com.jalvolio.app.pm.taskrule;

import com.jalvolio.app.pm.task.TaskForm;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.TaskRule;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;

public class TaskRuleTable extends BaseTable
{

  public TaskRuleTable()
  {
    super(TaskRule.DEFINITION);
    this.addColumn(TaskRule.NAME, true);
    this.addColumn(TaskRule.DESCRIPTION);
    this.addColumn(TaskRule.STATUS);
  }


  @Override
  public void setRelatedTableTab(RelatedTableTab tab)
  {
    if (tab.getForm() instanceof TaskForm)
    {
      ApplicationUser actor = (ApplicationUser) Application.getInstance().getApplicationUser();
      if (!actor.canCreateEditTaskRule())
      {
        this.removeInsertAction();
      }
    }

    super.setRelatedTableTab(tab);
  }

}
