/*
 * Provides a task table sub-module built from the task definition's default table, with the
 * description and owner columns removed and the insert and delete actions taken away.
 */
package com.jalvolio.app.pm.task;

import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

public class TaskSubModule extends TableSubModule
{

    public TaskSubModule(final ModuleWithSubModules module)
    {
        super(module, Task.DEFINITION);

        setAllVisible(false);
    }

    @Override
    protected BaseTable createTable()
    {
        // Starts from the definition's default table, so only the removed columns and actions
        // differ from it.
        final BaseTable table = Task.DEFINITION.createDefaultTable();
        table.removeColumn(Task.DESCRIPTION);
        table.removeColumn(Task.OWNER);
        table.removeInsertAction();
        table.removeDeleteAction();
        return table;
    }
}
