/*
 * Shows the tasks of a project or milestone either as a table or as a Gantt chart, with a button
 * to switch between them. On a project, a column of checkboxes filters the tasks: one box per
 * undeleted milestone, plus a leading select-all entry. Each change calls refresh, which rebuilds
 * the list of selected ids and then either narrows the table's row-level security or rebuilds the
 * chart. createRelatedContent captures the base row-level security once, so each refresh ANDs a
 * new milestone filter onto that base instead of stacking filters. Task creation is disabled when
 * the owning project or milestone is closed or complete.
 */
package com.jalvolio.app.pm.task;

import com.jalvolio.app.pm.milestone.MilestoneForm;
import com.jalvolio.app.pm.project.ProjectForm;
import com.jalvolio.app.pm.task.action.CreateTaskAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public class RelatedTasksTab extends RelatedTableTab {
     
     private BaseButton _toggle;
     private BaseTable _table;
     private TaskGanttChart _gantt;
     /**
      * True while the table is shown. The toggle flips it, and refresh shows the matching view.
      */
     private boolean _showingTable = true;
     
     private ButtonGroupControl _milestones;
     /**
      * Row-level security taken from the table in createRelatedContent, before any milestone
      * filter. refresh always builds from this value, so each new filter replaces the last one
      * rather than adding to it.
      */
     private ObjectQuery<Task> _rls;
     /**
      * The sorted milestone list with a null at index 0 for the select-all choice. It stays null
      * when the object is not a project.
      */
     private Object _allMilestones;
     /**
      * Rebuilt from the current selection by getSelectedMilestonesIds on every refresh and
      * getQuery.
      */
     private List<Long> _selectedMilestoneIds;
     /**
      * Sentinel placed in the selection when no milestone is checked; it stands for tasks that
      * have no milestone.
      */
     private static final long TASK_WITH_NO_MILESTONE = -1L;
     
     public RelatedTasksTab(Attribute attribute) {
          super(attribute, Task.NAME);
          setStateful(false);
     }
     
     @Override
     protected Component createRelatedContent(Persistent object) {
         
          Row row = new Row();
          RowLayoutData rld = new RowLayoutData();
          
          if (object instanceof Project) {

               // Checkboxes are only built for a project. A milestone form filters by its own
               // milestone's id instead.
               _milestones = new ButtonGroupControl(Milestone.DEFINITION.getPlural(), false, List.class);
               List<Milestone> milestones = new ArrayList<Milestone>();
               
               for (Milestone milestone : ((Project)object).getUndeletedMilestones()) {
                    milestones.add(milestone);
               }
               Collections.sort(milestones, new MilestoneComparator());
               // The null entry at index 0 becomes the select-all checkbox in the loop below.
               // getAllMilestoneCount and getSelectedMilestonesIds both skip it.
               milestones.add(0, null);

               _allMilestones = milestones;
    
               for (Milestone milestone : milestones) {
                    if(milestone == null) {
                         BaseCheckBox selectAll = (BaseCheckBox) _milestones.addChoice(null, Message.SELECT_ALL);
                         selectAll.addActionListener(new ActionListener(){
                              public void actionPerformed(final ActionEvent e) {
                                   BaseCheckBox cb = (BaseCheckBox)e.getSource();
                                   // Checking select-all sets the value to the full list, null
                                   // entry included, so every box ends up checked. Unchecking it
                                   // sets the value to null, which the selection logic reads as
                                   // empty.
                                   if(cb.isSelected()) {
                                        selectAllMilestones();
                                   } else {
                                        selectNoMilestones();
                                   }
                              }});
                    } else {
                         _milestones.addChoice(milestone);
                    }
               }

               // Every box starts checked, select-all included, so all tasks are shown at first.
               _milestones.setValue(milestones);
               _milestones.setVerticalOrientation(3);
               _milestones.setMode(FormMode.EDIT);
               _milestones.addActionListener(new BaseActionListener(){
               
                    public void actionPerformed(final ActionEvent ae) {
                         refresh();
                    }});
          
               rld = new RowLayoutData();
               rld.setInsets(new Insets(10,0,0,0));
               rld.setAlignment(BaseAlignment.NORTHWEST);
               _milestones.setLayoutData(rld);
               row.add(_milestones);
          }
          
          // Built after the checkbox group because getSelectedMilestonesIds reads _milestones
          // whenever the form is not a MilestoneForm.
          _table = (BaseTable)super.createRelatedContent(object);
          
          if (getForm() instanceof ProjectForm) {
               _table.removeColumn(Task.PROJECT);
               // On a project form the table's own queries are dropped. Its rows are limited to
               // the task row-level security ANDed with this project, and that combined query is
               // kept in _rls as the base for milestone filters.
               _table.removeAllQueries();
               ObjectQuery<Task> tasksToDisplay = null;
               tasksToDisplay = Task.DEFINITION.getRowLevelSecurity()
               .and(Task.PROJECT.isEqualTo(object));
               _table.setRowLevelSecurity(tasksToDisplay);
               _rls = (ObjectQuery<Task>)_table.getRowLevelSecurity();
               _table.executeDefaultQuery();
               _table.setAddNewRowsToTable(false);
     
          } else if (getForm() instanceof MilestoneForm) {
               // On a milestone form the table's existing row-level security becomes the base. The
               // project and milestone columns are removed.
               _rls = (ObjectQuery<Task>)_table.getRowLevelSecurity();
               _table.removeColumn(Task.PROJECT);
               _table.removeColumn(Task.MILESTONE);
          }

          
          _toggle = new BaseButton(MessagePGM.VIEW_GANTT_CHART, BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt"));
          _toggle.addActionListener(new ActionListener(){
               public void actionPerformed(final ActionEvent action) {
                         
                    // Flipping the flag and calling refresh swaps between the table and the chart
                    // and relabels the button.
                    _showingTable = !_showingTable;
                    refresh();
               }});

          // For a project, rld is still the instance given to the checkbox group, so the toggle
          // shares its insets and alignment.
          rld.setAlignment(BaseAlignment.NORTHWEST);
          _toggle.setLayoutData(rld);
          row.add(_toggle);

          if (object instanceof Project) {
               Project project = (Project)object;
               // No new tasks can be created on a closed or complete project (a user not granted the
               // action has none to disable).
               if ((project.isClosed()||project.isComplete()) && _table.getDataAction(CreateTaskAction.class) != null) {
                    CreateTaskAction createTaskAction = _table.getDataAction(CreateTaskAction.class);
                    createTaskAction.setEnabled(false); 
                    createTaskAction.setIsEnabled(false);
          }
          } else if (object instanceof Milestone) {
               
               // Same rule for a milestone, decided by its status text; the null check again skips
               // users without the action.
               Milestone milestone = (Milestone)object;
               if ((ObjectUtil.equals(milestone.getStatus(), "Closed") 
                         || ObjectUtil.equals(milestone.getStatus(), "Complete")) && _table.getDataAction(CreateTaskAction.class) != null) {
                    InsertAction insertAction = (InsertAction)_table.getDataAction(CreateTaskAction.class);
                    insertAction.setEnabled(false); 
                    insertAction.setIsEnabled(false);
                         }
          }

          ColumnLayoutData cld = new ColumnLayoutData();
          cld.setAlignment(BaseAlignment.WEST);
          cld.setInsets(new Insets(0,0,0,5));
          row.setLayoutData(cld);
          
          // The filter-and-toggle row sits above the table. refresh later adds the Gantt chart to
          // this same column and removes it again.
          Column col = new Column();
          col.add(row);
          col.add(_table);           
          
          return col;
     }
     
     private void selectAllMilestones() {
          _milestones.setValue(_allMilestones);
          refresh();
     }
     
     private void selectNoMilestones() {
          _milestones.setValue(null);
          refresh();
     }
     
     private void refresh() {
          
          // The selection is recomputed first because both branches below read
          // _selectedMilestoneIds.
          getSelectedMilestonesIds();
          
          // Any earlier chart is removed, so at most one chart sits in the column.
          if (_gantt != null) {
               _gantt.getParent().remove(_gantt);
               _gantt = null;
          }
          
          if (!_showingTable) {
               _toggle.setText(MessagePGM.VIEW_TASK_LIST);
               _toggle.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "table"));
               _table.setVisible(false);
               Column col = (Column)this.getContent();
               
               List<Task> tasks = new ArrayList<Task>();
               try {
                    // The object is reloaded so the chart reflects current tasks. If the reload
                    // fails, the tasks the object already holds are used.
                    getObject().refresh();
               } catch (PersistenceException e){
                    
               }
               if ((getObject()) instanceof Project) {
                    Project p = (Project)getObject();
                    tasks.addAll(p.getUndeletedTasks());
               } else if ((getObject()) instanceof Milestone) {
                    Milestone m = (Milestone)getObject();
                    tasks.addAll(m.getUndeletedTasks());
               }
               
               // Keep tasks without a milestone or belonging to a selected milestone
               List<Task> tasksToDisplay = new ArrayList<Task>();
               for (Task task : tasks) {
                    if (!task.isLogicallyDeleted()) {
                         // Unlike the table, the chart always keeps tasks with no milestone. With
                         // nothing checked the selection is just the -1 sentinel, which matches no
                         // real milestone, so only unassigned tasks remain.
                         if(task.getMilestone() == null 
                                   || _selectedMilestoneIds.contains(task.getMilestone().getId())
                                        ) {
                              tasksToDisplay.add(task);
                         }
                    }
               }
               
               _gantt = new TaskGanttChart(tasksToDisplay);
               
               col.add(_gantt);
               
          } else {
               _table.setVisible(true);
               _toggle.setText(MessagePGM.VIEW_GANTT_CHART);
               _toggle.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt"));
               
               // Tasks with no milestone are included only when every milestone is checked. For
               // example, with milestones A, B and C, all three checked gives size 3 = count 3, so
               // the table shows unassigned tasks plus A, B and C. A and B checked gives size 2
               // and the last branch, so only their tasks. None checked gives [-1], and the
               // single-entry branch keeps only unassigned tasks.
               if (_selectedMilestoneIds.size() == getAllMilestoneCount()) {
                    _table.setRowLevelSecurity(
                              _rls.and(Task.MILESTONE.isNull().or(Task.milestone().id().isContainedIn(_selectedMilestoneIds)))
                    );
               } else if (_selectedMilestoneIds.size() == 1) {
                    // On a milestone form the list holds that milestone's id and the count is 0,
                    // so rows are limited to that milestone. A project with no milestones also
                    // lands here with [-1] and shows only unassigned tasks.
                    if(_selectedMilestoneIds.get(0).longValue() == TASK_WITH_NO_MILESTONE) {
                         _table.setRowLevelSecurity(
                                   _rls.and(Task.MILESTONE.isNull())
                         );
                    } else {
                         _table.setRowLevelSecurity(
                                   _rls.and(Task.milestone().id().isContainedIn(_selectedMilestoneIds))
                         );
                    }
               } else {
                    _table.setRowLevelSecurity(
                              _rls.and(Task.milestone().id().isContainedIn(_selectedMilestoneIds))
                    );
               }
               
               // Reruns the table query under the new row-level security.
               _table.executeDefaultQuery();
          }
     }
     
     @Override
     public BaseTable getTable() {
          return _table;
     }

     /**
      * Counts real milestones, skipping the null select-all entry. It returns 0 when
      * _allMilestones was never set, as on a milestone form.
      */
     private int getAllMilestoneCount() {
          int c = 0;
          if (_allMilestones instanceof List) {
               List l = (ArrayList)_allMilestones;
               for (Object o : l) {
                    if(o == null) {
                         continue;
                         }
                    c++;
               }
               return c;
          }
          return c;
     }

     /**
      * Only Milestone objects are taken, so the null select-all entry is ignored, and a null value
      * is treated as empty. On a milestone form the list holds only that form's milestone id, and
      * the checkboxes are not read.
      */
     private List<Long> getSelectedMilestonesIds() {

          // Copy selected milestone ids into a list to work with later
          _selectedMilestoneIds = new ArrayList<Long>();

          if (!(getForm() instanceof MilestoneForm)) {
               for (Object o : (_milestones.getValue() == null ? Collections.emptyList() : (List)(_milestones.getValue()))) {
                    if (o instanceof Milestone) {
                         _selectedMilestoneIds.add(((Milestone)o).getId());
                    }
               }
               if (_selectedMilestoneIds.isEmpty()) {
                    _selectedMilestoneIds.add(TASK_WITH_NO_MILESTONE); // Only tasks without a milestone when none are checked
               }
          } else {
               _selectedMilestoneIds.add(((Milestone)getForm().getObject()).getId());
          }
          return _selectedMilestoneIds;
     }

     /**
      * On a project form, returns the project's tasks that have no milestone or a checked one,
      * ordered by name. On a milestone form, returns that milestone's tasks, and any other form
      * gets null. The selection is refreshed first because the project query reads it.
      */
     @Override
     public ObjectQuery<? extends Persistent> getQuery(final Persistent object) {
          ObjectQuery<Task> query = null;
          BaseForm form = getForm();
          getSelectedMilestonesIds();
          
          // TABS ON PROJECT - related milestones/project tasks
          if (form instanceof ProjectForm) {
               query = Task.select()
               .where(Task.PROJECT.isEqualTo(form.getObject())
                         .and(
                                   Task.MILESTONE.isNull().or(
                                             Task.milestone().id().isContainedIn(_selectedMilestoneIds)
                                   )
                         )
               )
               .orderBy(Task.NAME);
          }
          
          // TABS ON MILESTONE - related tasks
          else if (form instanceof MilestoneForm){
               query = Task.select()
               .where(Task.MILESTONE.isEqualTo(form.getObject()))
               .orderBy(Task.NAME);
          }
          return query;
     }

}
