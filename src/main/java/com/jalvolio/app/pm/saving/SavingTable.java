/*
 * Lists savings and adapts to the form that owns its related tab. Under a project form or a task
 * form, it drops the project column, and also the task column for a task, and it remembers the
 * project. createNewObject then sets that project and a default currency on each new saving. A
 * delete refreshes the table afterwards.
 */
package com.jalvolio.app.pm.saving;

import com.jalvolio.app.pm.project.ProjectForm;
import com.jalvolio.app.pm.task.TaskForm;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;

public class SavingTable extends BaseTable {

    /**
     * Stays null until setRelatedTableTab finds a project form, or a task that has a project.
     * Until then, new savings get a null project.
     */
    private Project _project;

    public SavingTable() {
        super(Saving.DEFINITION);
        addColumn(Saving.TITLE, true);
        addColumn(Saving.DESCRIPTION);
        addColumn(Saving.PROJECTED_SAVING);
        addColumn(Saving.BASELINE_SPEND);
        addColumn(Saving.SUPPLIER);
        addColumn(Saving.PROJECT);
        addColumn(Saving.TYPE);
        addColumn(Saving.STATUS);
    }

    @Override
    public void setRelatedTableTab(RelatedTableTab tab) {
        if (tab.getForm() instanceof ProjectForm) {
            _project = (Project)tab.getForm().getObject();
            removeColumn(Saving.PROJECT);
        }
        else if (tab.getForm() instanceof TaskForm) {
            Task task = (Task)tab.getForm().getObject();
            if (task != null) {
                _project = task.getProject();
            }
            removeColumn(Saving.PROJECT);
            removeColumn(Saving.TASK);
        }
        // The columns are removed and _project is set before the base method runs.
        super.setRelatedTableTab(tab);
    }

    protected Persistent createNewObject() {
        Saving newSaving = (Saving)getBusinessObjectDefinition().newInstance();
        newSaving.setProject(_project);
        newSaving.setDefaultCurrency();
        return newSaving;
    }

    @Override
    public void doDelete() throws ValidationException, PersistenceException {
        super.doDelete();
        // Reloads the rows only after super.doDelete returns; if the delete throws, no refresh
        // happens.
        refresh();
    }

}   //  end class SavingTable
