/*
 * Defines a table of task-supplier records with insert, delete, query and edit-all switched off,
 * showing id, creator, creation date, task and supplier columns.
 */
package com.jalvolio.app.pm.task;

import com.jalvolio.model.pm.TaskSupplier;
import com.jalvolio.ui.table.BaseTable;

@SuppressWarnings("serial")
public class TaskSupplierTable extends BaseTable
{
    public TaskSupplierTable()
    {
        super(TaskSupplier.DEFINITION);
        removeInsertAction();
        removeDeleteAction();
        setQueryActionApplicable(false);
        setEditAllApplicable(false);

        // Only the id column passes false as the second argument; the others use the one-argument
        // form.
        addColumn(TaskSupplier.ID, false);
        addColumn(TaskSupplier.CREATED_BY);
        addColumn(TaskSupplier.CREATION_DATE);
        addColumn(TaskSupplier.TASK);
        addColumn(TaskSupplier.SUPPLIER);
    }
}
