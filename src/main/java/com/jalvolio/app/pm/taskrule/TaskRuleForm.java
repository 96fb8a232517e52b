/*
 * Edits a task rule through a type select, status and description, then two collapsible groups
 * that each pair a related task or milestone select with a condition editor over Task or Milestone
 * attributes. setObject loads the rule's expressions and limits both selects to open objects in
 * the project of the rule's task. It also sets the group titles and editor attribute trees from
 * the rule type. Changing the type later retitles the groups and clears both conditions.
 * validateControls gathers errors from super, circular-dependency checks and the missing-relation
 * check into one exception, and applyChanges stores the conditions as XML and derives the rule's
 * name.
 */
package com.jalvolio.app.pm.taskrule;

import com.jalvolio.app.pm.DynamicForm;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskRule;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.ExtendedExpressionTableControl;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;

import nextapp.echo2.app.event.ActionEvent;

public class TaskRuleForm extends DynamicForm
{
  
  
  /**
   * Group holding the related task select and its condition; updateGroupTitles rewrites its title
   * for each rule type.
   */
  private CollapsableControlGroup          _taskGroup;
  private SelectControl                    _relatedTask;
  private ExtendedExpressionTableControl   _taskCondition;

  private CollapsableControlGroup          _milestoneGroup;
  private SelectControl                    _relatedMilestone;
  private ExtendedExpressionTableControl   _milestoneCondition;
  

  public TaskRuleForm()
  {
    // The form closes after insert or update, and the type select hides its null option so no
    // empty type choice is offered.
    super(TaskRule.DEFINITION, MessagePGM.RULE_TYPE_AND_DESCRIPTION, TaskRule.TYPE);
    this.setPostInsertAction(BaseForm.PostInsertAction.CLOSE);
    this.setPostUpdateAction(BaseForm.PostUpdateAction.CLOSE);
    FormControl fc = this.getControl(TaskRule.TYPE);
    if (fc instanceof SelectControl)
      ((SelectControl) fc).setDisplayNullOption(false);
    this.addControl(TaskRule.STATUS);
    startNewRow(true);
    this.addControl(TaskRule.DESCRIPTION, ControlType.TEXT_FIELD);
    startNewRow(true);
    
    
    _taskGroup = (CollapsableControlGroup) addGroup(TaskRule.TASK_CONDITION.getFormLabel(), 1);
    // The select starts without options; setObject fills them from the project of the rule's task.
    _relatedTask = new SelectControl(TaskRule.RELATED_TASK.getFormLabel(), false);
    _relatedTask.addActionListener(new BaseActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent event)
      {
        doRelatedTaskChanged();
      }
    });
    this.addControl(TaskRule.RELATED_TASK, _relatedTask);
    // Only attributes whose expressions can be evaluated in memory are offered, the same mode that
    // updateExpressionEditors restores for types other than Auto Start.
    _taskCondition = new ExtendedExpressionTableControl(Task.DEFINITION, AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY);
    _taskCondition.setLabel(TaskRule.TASK_CONDITION.getFormLabel());
    this.addControl(_taskCondition);
    
    
    _milestoneGroup = (CollapsableControlGroup) addGroup(TaskRule.MILESTONE_CONDITION.getFormLabel(), 1);
    _relatedMilestone = new SelectControl(TaskRule.RELATED_MILESTONE.getFormLabel(), false);
    _relatedMilestone.addActionListener(new BaseActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent event)
      {
        doRelatedMilestoneChanged();
      }
    });
    this.addControl(TaskRule.RELATED_MILESTONE, _relatedMilestone);
    _milestoneCondition = new ExtendedExpressionTableControl(Milestone.DEFINITION, AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY);
    _milestoneCondition.setLabel(TaskRule.MILESTONE_CONDITION.getFormLabel());
    this.addControl(_milestoneCondition);
  }
  
  
  /**
   * When a task is picked and no condition exists yet, the condition defaults to status equal to
   * "Complete"; an existing condition is kept, and clearing the task leaves the condition as it
   * was.
   */
  private void doRelatedTaskChanged()
  {
    if (_relatedTask.getValue() != null && _taskCondition.getValue() == null)
    {
      _taskCondition.setValue(Task.STATUS.isEqualTo("Complete"));
    }
    
  }
  
  
  
  private void doRelatedMilestoneChanged()
  {
    if (_relatedMilestone.getValue() != null && _milestoneCondition.getValue() == null)
    {
      _milestoneCondition.setValue(Milestone.STATUS.isEqualTo("Complete"));
    }
    
  }
  
  
  /**
   * Calls super first, then retitles the groups and passes reset true, so conditions built under
   * the previous type's attribute tree are discarded.
   */
  @Override
  protected void doTypeChanged()
  {
    super.doTypeChanged();
    updateGroupTitles();
    updateExpressionEditors((String) getControl(TaskRule.TYPE).getValue(), true);
  }
  
  
  /**
   * For "Auto Start", both editors use AutoStartTaskRuleAttributeTreeNodeChildFactory; for any
   * other type, including null, they use the factory's in-memory attribute tree. A reset of true
   * clears both conditions, while setObject passes false to keep the loaded ones.
   */
  private void updateExpressionEditors(String type, boolean reset)
  {
    if (type != null && type.equals("Auto Start"))
    {
      _taskCondition.getExpressionEditor().setChildFactory(new AutoStartTaskRuleAttributeTreeNodeChildFactory());
      _milestoneCondition.getExpressionEditor().setChildFactory(new AutoStartTaskRuleAttributeTreeNodeChildFactory());
    }
    else
    {
      _taskCondition.getExpressionEditor().setChildFactory(ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY));
      _milestoneCondition.getExpressionEditor().setChildFactory(ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY));
    }
    
    if (reset)
    {
      _taskCondition.setValue(null);
      _milestoneCondition.setValue(null);
    }
  }
  
  
  /**
   * The type string must match "Auto Start", "Task Start" or "Task End" exactly; a null or other
   * value falls back to the related task and milestone labels.
   */
  private void updateGroupTitles()
  {
    String type = (String) getControl(TaskRule.TYPE).getValue();
    if (type != null && type.equals("Auto Start"))
    {
      _taskGroup.setTitle(MessagePGM.TASK_SHOULD_AUTOMATICALLY_START_WHEN_THE_FOLLOWING_TASK);
      _milestoneGroup.setTitle(MessagePGM.TASK_SHOULD_AUTOMATICALLY_START_WHEN_THE_FOLLOWING_MILESTONE);
    }
    else if (type != null && type.equals("Task Start"))
    {
      _taskGroup.setTitle(MessagePGM.TASK_CANNOT_START_UNTIL_THE_FOLLOWING_TASK);
      _milestoneGroup.setTitle(MessagePGM.TASK_CANNOT_START_UNTIL_THE_FOLLOWING_MILESTONE);
    }
    else if (type != null && type.equals("Task End"))
    {
      _taskGroup.setTitle(MessagePGM.TASK_CANNOT_COMPLETE_UNTIL_THE_FOLLOWING_TASK);
      _milestoneGroup.setTitle(MessagePGM.TASK_CANNOT_COMPLETE_UNTIL_THE_FOLLOWING_MILESTONE);
    }
    else
    {
      _taskGroup.setTitle(TaskRule.RELATED_TASK.getFormLabel());
      _milestoneGroup.setTitle(TaskRule.RELATED_MILESTONE.getFormLabel());
    }
  }
  
  
  @Override
  public void setObject(Persistent object)
  {
    // The base controls take the object's values first; the condition editors are filled
    // separately below.
    super.setObject(object);
    
    TaskRule rule = (TaskRule) object;
    
    // The conditions come from the rule's expressions, and applyChanges writes them back as XML.
    _taskCondition.setValue(rule.getTaskExpression());
    _milestoneCondition.setValue(rule.getMilestoneExpression());
    
    // Users without permission to create or edit task rules get no edit action, leaving the form
    // read-only.
    ApplicationUser actor = (ApplicationUser) Application.getInstance().getApplicationUser();
    if (!actor.canCreateEditTaskRule())
    {
      this.getEditAction().setVisible(false);
    }
    
    //---------------- set up related task / related milestone controls ------------------------------
    if (rule.getTask() != null && rule.getTask().getProject() != null)
    {
      // Both selects list only objects in the project of the rule's task whose status is not
      // "Complete". The task list excludes the rule's own task. Milestones must have tasks, and
      // distinct stops a milestone joined to several tasks from appearing more than once.
      ObjectQuery<Task> taskQuery = Task.select()
        .where(Task.project().id().isEqualTo(rule.getTask().getProject().getId()))
        .and(Task.STATUS.isNotEqualTo("Complete"))
        .and(Task.ID.isNotEqualTo(rule.getTask().getId()))
        .orderBy(Task.NAME);
      _relatedTask.setQuery(taskQuery);
      
      
      ObjectQuery<Milestone> milestoneQuery = Milestone.select()
        .where(Milestone.project().id().isEqualTo(rule.getTask().getProject().getId()))
        .and(Milestone.tasks().isNotNull())
        .and(Milestone.STATUS.isNotEqualTo("Complete"))
        .orderBy(Milestone.NAME);
        milestoneQuery.setDistinct(true);
      _relatedMilestone.setQuery(milestoneQuery);
    }
    else
    {
      // Without a task or project there is nothing to scope the choices by, so both selects are
      // emptied.
      _relatedTask.removeAllOptions();
      _relatedMilestone.removeAllOptions();
    }
    
    updateGroupTitles();
    // A reset of false keeps the conditions just loaded while the editors' attribute tree is
    // switched to match the type.
    updateExpressionEditors(rule.getType(), false);
  }
  
  
  @Override
  public void validateControls() throws ValidationException
  {
    // Errors from super and from the checks below are collected, so one ValidationException
    // reports all of them.
    ArrayList<Message> errors = new ArrayList <Message>();
    
    try
    {
      super.validateControls();
    }
    catch(ValidationException e)
    {
      errors.addAll(e.getReasons());
    }
    
    
    // The rule's own task, checked against the related task and milestone for circular dependencies
    Task task = ((TaskRule) this.getObject()).getTask();
    
    FormControl relatedTaskCtrl = this.getControl(TaskRule.RELATED_TASK);
    Task relatedTask = (Task) relatedTaskCtrl.getValue();
    // If the chosen task already depends on this rule's task, relying on it would form a cycle;
    // the message goes both into the list and onto the control.
    if (relatedTask != null && relatedTask.dependsOn(task))
    {
      errors.add(MessagePGM.TASK_HAS_CIRCULAR_DEPENDENCY.args(relatedTask.getName()));
      relatedTaskCtrl.setErrorMessage(MessagePGM.TASK_HAS_CIRCULAR_DEPENDENCY.args(relatedTask.getName()));
    }
    
    
    
    FormControl relatedMilestoneCtrl = this.getControl(TaskRule.RELATED_MILESTONE);
    Milestone relatedMilestone = (Milestone) relatedMilestoneCtrl.getValue();
    if (relatedMilestone != null)
    {
      // Choosing the milestone that the rule's own task belongs to counts as circular; the two are
      // compared by reference.
      if (task.getMilestone() == relatedMilestone)
      {
        errors.add(MessagePGM.TASK_HAS_CIRCULAR_DEPENDENCY.args(relatedMilestone.getName()));
        relatedMilestoneCtrl.setErrorMessage(MessagePGM.TASK_HAS_CIRCULAR_DEPENDENCY.args(relatedMilestone.getName()));
      }
      else
      {
        // Otherwise the milestone is circular if any of its undeleted tasks depends on the rule's
        // task; the first match reports the error and breaks, so the message appears once.
        for(Task relatedMilestoneTask : relatedMilestone.getUndeletedTasks())
        {
          if (relatedMilestoneTask.dependsOn(task))
          {
            errors.add(MessagePGM.TASK_HAS_CIRCULAR_DEPENDENCY.args(relatedMilestone.getName()));
            relatedMilestoneCtrl.setErrorMessage(MessagePGM.TASK_HAS_CIRCULAR_DEPENDENCY.args(relatedMilestone.getName()));
            break;
          }
        }
      }
    }
    
    
    
    // A rule needs at least one related object, and setting both is allowed.
    if (relatedMilestone == null && relatedTask == null)
    {
      errors.add(MessagePGM.RULE_MUST_HAVE_EITHER_RELATED_TASK_OR_RELATED_MILESTONE);
    }
    
    if (!errors.isEmpty())
      throw new ValidationException(errors);
  }
  
  
  @Override
  public void applyChanges() throws ValidationException
  {
    // Bound controls are applied by super; the two conditions are stored here as XML strings, or
    // null when empty.
    super.applyChanges();
    
    TaskRule rule = (TaskRule) getObject();
    
    Expression taskCondition = (Expression) _taskCondition.getValue();
    Expression milestoneCondition = (Expression) _milestoneCondition.getValue();
    
    if (taskCondition == null)
      rule.setTaskCondition(null);
    else
      rule.setTaskCondition(taskCondition.toXML());
    
    if (milestoneCondition == null)
      rule.setMilestoneCondition(null);
    else
      rule.setMilestoneCondition(milestoneCondition.toXML());
    
    
    // The name is derived only after the conditions are set on the rule, because
    // getRuleDisplayName reads the rule's expressions.
    String ruleName = getRuleDisplayName(rule);
    rule.setName(ruleName);
  }
  
  
  /**
   * The related task takes precedence, and the milestone with its expression is used only when no
   * task is set. A missing object or condition is shown as "?", and parentheses are stripped from
   * the condition text. The message is chosen by rule kind, and a rule of none of the three kinds
   * throws RMRuntimeException.
   */
  protected static String getRuleDisplayName(TaskRule rule)
  {
    Persistent object = null;
    Expression condition = null;
    
    if (rule.getRelatedTask() != null)
    {
      object = rule.getRelatedTask();
      condition = rule.getTaskExpression();
    }
    else
    {
      object = rule.getRelatedMilestone();
      condition = rule.getMilestoneExpression();
    }

    
    String objectString = "?";
    String conditionString = "?";
    
    
    if (object != null)
    {
      objectString = object.toString();
    }
    if (condition != null)
    {
      conditionString = ExtendedExpressionTableControl.getExpressionDisplayName(condition);
      conditionString = StringUtil.replace(conditionString, "(", "");
      conditionString = StringUtil.replace(conditionString, ")", "");
    }
    
    
    
    Message msg = null;
    if (rule.isAutoStartRule())
      msg = MessagePGM.AUTOMATICALLY_START_WHEN_OBJECT_CONDITION;
    else if (rule.isCannotStartUntilRule())
      msg = MessagePGM.CANNOT_START_UNTIL_OBJECT_CONDITION;
    else if (rule.isCannotCompleteRule())
      msg = MessagePGM.CANNOT_COMPLETE_UNTIL_OBJECT_CONDITION;
    else
      throw new RMRuntimeException();
    
    
    String ruleName = msg.args(objectString, conditionString).getTranslatedText();
    // Caps the name at 255 characters; for example, 300 characters of text become the first 252
    // plus "...", which is exactly 255.
    if (ruleName.length() > 255)
      ruleName = ruleName.substring(0, 252) + "...";
    
    return ruleName;
  }
  
  
  /**
   * Exposes the task condition editor to callers outside the form.
   */
  public FormControl getTaskConditionControl()
  {
    return _taskCondition;
  }

}
