/*
 * Builds the issue detail form and chains the program, project and milestone pickers so that each
 * one narrows the next. Choosing a program reloads the project choices and clears the milestone.
 * Choosing a project reloads the milestone choices. When an issue is loaded, each of these three
 * links is hidden if empty and shown read-only if set. The form also adds a description group and
 * a related parties tab.
 */
package com.jalvolio.app.pm.issue;

import com.jalvolio.app.pm.DynamicForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import nextapp.echo2.app.event.ActionEvent;

public class IssueForm extends DynamicForm
{
  /**
   * Kept so that doProgramChanged can read its value and setObject can toggle its visibility and
   * editability.
   */
  private FormControl _program;
  private SelectControl _project;
  private SelectControl _milestone;

  public IssueForm()
  {
    super(Issue.DEFINITION, Message.ISSUE_DETAILS, Issue.TYPE);

    addControl(Issue.ID);
    addControl(Issue.NAME);
    addControl(Issue.STATUS);
    addControl(Issue.SEVERITY);
    addControl(Issue.RAISED_BY);

    _program = addControl(Issue.PROGRAM);
    _program.addActionListener(new BaseActionListener() {
      public void actionPerformed(ActionEvent e) {
        doProgramChanged();
      }
    });

    addControl(Issue.CREATION_DATE);

    // Project and milestone use explicitly built select controls so that their option queries can
    // be replaced at runtime through setQuery as the parent selection changes.
    _project = new SelectControl(Issue.PROJECT.getFormLabel(), false);
    _project.addActionListener(new BaseActionListener() {
      public void actionPerformed(ActionEvent e) {
        doProjectChanged();
      }
    });
    addControl(Issue.PROJECT, _project);

    addControl(Issue.TASK);
    addControl(Issue.MODIFICATION_DATE);

    // No listener is attached here: the milestone ends the chain, so nothing depends on its value.
    _milestone = new SelectControl(Issue.MILESTONE.getFormLabel(), false);

    addControl(Issue.MILESTONE, _milestone);

    addControl(Issue.CLOSED_DATE);

    // Opens a section titled with the description label that holds the four long-text fields added
    // next.
    addGroup(Issue.DESCRIPTION.getFormLabel(), 1);
    addControl(Issue.DESCRIPTION);
    addControl(Issue.IMPACT);
    addControl(Issue.PLANNED_MITIGATION);
    addControl(Issue.RESOLUTION_ACTION);

    addRelatedTab(Issue.PARTIES);
  }

  @Override
  public void setObject(Persistent object)
  {
    // The base class populates the controls first, so the rules below see the loaded link values.
    super.setObject(object);

    Issue issue = (Issue) object;

    // The same rule holds for each link: with no target the control is hidden, and with a target
    // it is shown but locked so the link can't be reassigned from this form.
    if (issue.getProgram() == null) {
      _program.setVisible(false);
    } else {
      _program.setVisible(true);
      _program.setEditable(false);
    }

    if (issue.getProject() == null) {
      _project.setVisible(false);
    } else {
      _project.setVisible(true);
      _project.setEditable(false);
    }

    if (issue.getMilestone() == null) {
      _milestone.setVisible(false);
    } else {
      _milestone.setVisible(true);
      _milestone.setEditable(false);
    }
  }

  private void doProgramChanged()
  {
    // A null program clears both dependent pickers and locks them, since without it there is
    // nothing to choose from.
    Program program = (Program) _program.getValue();

    if (program == null) {
      _project.setValue(null);
      _project.setEditable(false);

      _milestone.setValue(null);
      _milestone.setEditable(false);
    } else {
      // Project choices start from the row-level security filter for projects, narrowed to the
      // selected program's id and sorted by name. The milestone is reset because its choices
      // depended on the previous project.
      ObjectQuery<Project> projectQuery = Project.DEFINITION.getRowLevelSecurity().and(Project.program().id().isEqualTo(program.getId())).orderBy(Project.NAME);
      _project.setQuery(projectQuery);
      _project.setEditable(true);

      _milestone.setValue(null);
      _milestone.setEditable(false);
    }
  }

  private void doProjectChanged() {
    Project project = (Project) _project.getValue();

    // Same pattern one level down: milestones are limited to the chosen project, or cleared and
    // locked when the project is cleared.
    if (project == null) {
      _milestone.setValue(null);
      _milestone.setEditable(false);
    } else {
      ObjectQuery<Milestone> milestoneQuery = Milestone.DEFINITION.getRowLevelSecurity().and(Milestone.project().id().isEqualTo(project.getId())).orderBy(Milestone.NAME);
      _milestone.setQuery(milestoneQuery);
      _milestone.setEditable(true);
    }
  }
}
