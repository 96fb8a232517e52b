/*
 * Lists issues in a status-aware table and adapts it to the form whose related tab holds it.
 * Columns that would repeat the parent are dropped, and actions are hidden by permission or
 * milestone status. The table registers itself as its own listener so that any table change
 * refreshes the issue tabs of the container's ancestors. Deleting an issue first resolves its
 * task, milestone, project and program. It then detaches the issue from each of them and refreshes
 * the related issue tabs above and below the container.
 */
package com.jalvolio.app.pm.issue;

import com.jalvolio.app.pm.StatusTable;
import com.jalvolio.app.pm.milestone.MilestoneForm;
import com.jalvolio.app.pm.project.ProjectForm;
import com.jalvolio.app.pm.task.TaskForm;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.form.FormUtil;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.util.ObjectUtil;

public class IssueTable extends StatusTable
  implements BaseTableListener
{
  public IssueTable()
  {
    super(Issue.DEFINITION, Issue.STATUS);

    addColumn(Issue.PROJECT);
    addColumn(Issue.MILESTONE);
    addColumn(Issue.TASK);
    addColumn(Issue.NAME, true);
    addColumn(Issue.DESCRIPTION);
    addColumn(Issue.CREATION_DATE);
    addColumn(Issue.RAISED_BY);
    addColumn(Issue.PLANNED_MITIGATION);
    addColumn(Issue.SEVERITY);
    addColumn(Issue.TYPE);
    addColumn(Issue.STATUS);
  }

  @Override
  public void setRelatedTableTab(RelatedTableTab tab)
  {
    super.setRelatedTableTab(tab);

    // Inside a project form, the project column would repeat the parent.
    if ((tab.getForm() instanceof ProjectForm)) {
      removeColumn(Issue.PROJECT);

      Project project = (Project) tab.getForm().getObject();
      // Insert is hidden only when the current user is not the project's creator (compared by
      // reference) and the insert permission on projects is denied, so the creator keeps the
      // action regardless.
      ApplicationUser projectOwner = project.getCreatedBy();

      ApplicationUser actor = ApplicationUser.getInstance();

      InsertAction insertAction = new InsertAction(Project.DEFINITION);

      if ((actor != projectOwner) && (!insertAction.isAllowed()))
      {
        getDataAction(InsertAction.class).setVisible(false);
      }

      // Delete follows the same rule, checked against the delete permission on projects.
      DeleteAction deleteAction = new DeleteAction(Project.DEFINITION);

      if ((actor != projectOwner) && (!deleteAction.isAllowed()))
      {
        getDataAction(DeleteAction.class).setVisible(false);
      }
    } else if ((tab.getForm() instanceof MilestoneForm)) {
      removeColumn(Issue.PROJECT);
      removeColumn(Issue.MILESTONE);

      MilestoneForm form = (MilestoneForm) tab.getForm();
      Milestone milestone = (Milestone) form.getObject();
      // A milestone whose status is Closed or Complete takes no new issues, so insert is hidden;
      // delete is left as is.
      if ((ObjectUtil.equals(milestone.getStatus(), "Closed")) || (ObjectUtil.equals(milestone.getStatus(), "Complete")))
      {
        getDataAction(InsertAction.class).setVisible(false);
      }
    } else if ((tab.getForm() instanceof TaskForm)) {
      // Under a task, the project, milestone and task columns all repeat the parent.
      removeColumn(Issue.PROJECT);
      removeColumn(Issue.MILESTONE);
      removeColumn(Issue.TASK);
    }

    // Registered once the tab is known, because tableChanged reads the tab's form to find the
    // container.
    addListener(this);
  }

  /**
   * Refreshes the issue tabs of forms above the container: for a task, its program, project and
   * milestone; for a milestone, its program and project; for a project, its program. A program
   * container has no ancestors, so nothing happens. The task branch tolerates a missing project by
   * passing a null program.
   */
  private void updateAncestorRelatedTabTables(Persistent container) {
    if ((container instanceof Task)) {
      Task task = (Task) container;
      Milestone milestone = task.getMilestone();
      Project project = task.getProject();
      Program program = project != null ? project.getProgram() : null;

      FormUtil.updateRelatedTabTable(program, Program.ISSUES);
      FormUtil.updateRelatedTabTable(project, Project.ISSUES);
      FormUtil.updateRelatedTabTable(milestone, Milestone.ISSUES);
    } else if ((container instanceof Milestone)) {
      Milestone milestone = (Milestone) container;
      Project project = milestone.getProject();
      Program program = project.getProgram();

      FormUtil.updateRelatedTabTable(program, Program.ISSUES);
      FormUtil.updateRelatedTabTable(project, Project.ISSUES);
    } else if ((container instanceof Project)) {
      Project project = (Project) container;
      Program program = project.getProgram();

      FormUtil.updateRelatedTabTable(program, Program.ISSUES);
    }
  }

  @Override
  public void doDelete(Persistent object) throws ValidationException, PersistenceException
  {
    Issue issue = (Issue) object;

    Task task = issue.getTask();

    // Links are resolved before the delete, starting from the most specific one. A task supplies
    // the milestone and project; failing that, the milestone supplies the project; otherwise the
    // issue's own links are used. For example, an issue whose task belongs to milestone M takes M
    // even if issue.getMilestone() differs.
    Milestone milestone = task != null ? task.getMilestone() : issue.getMilestone();
    Project project = task != null ? task.getProject() : milestone != null ? milestone.getProject() : issue.getProject();
    Program program = project != null ? project.getProgram() : issue.getProgram();

    super.doDelete(object);

    // Each resolved parent drops the issue from its own list; null parents are skipped.
    if (task != null) {
      task.removeIssue(issue);
    }
    if (milestone != null) {
      milestone.removeIssue(issue);
    }
    if (project != null) {
      project.removeIssue(issue);
    }
    if (program != null) {
      program.removeIssue(issue);
    }

    // Ancestors are refreshed first, then the levels below the container. A milestone refreshes
    // the task tab, a project adds the milestone tab, and a program adds the project tab. A task
    // container gets only the ancestor refresh.
    Persistent container = getRelatedTableTab().getForm().getObject();

    updateAncestorRelatedTabTables(container);

    if ((container instanceof Milestone)) {
      FormUtil.updateRelatedTabTable(task, Task.ISSUES);
    } else if ((container instanceof Project)) {
      FormUtil.updateRelatedTabTable(milestone, Milestone.ISSUES);
      FormUtil.updateRelatedTabTable(task, Task.ISSUES);
    } else if ((container instanceof Program)) {
      FormUtil.updateRelatedTabTable(project, Project.ISSUES);
      FormUtil.updateRelatedTabTable(milestone, Milestone.ISSUES);
      FormUtil.updateRelatedTabTable(task, Task.ISSUES);
    }
  }

  public void tableChanged(BaseTableEvent e)
  {
    // Any change in this table propagates to the ancestor issue tabs.
    Persistent container = getRelatedTableTab().getForm().getObject();

    updateAncestorRelatedTabTables(container);
  }

  /**
   * The remaining listener callbacks need no handling here.
   */
  public void tableStyleChanged(BaseTableEvent e)
  {
  }

  public void selectionChanged(BaseTableEvent e)
  {
  }

  public void actionPerformed(BaseTableEvent e)
  {
  }

  public void newObjectCreated(Persistent object)
  {
  }
}
