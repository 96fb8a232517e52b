/*
 * Adds a rule to the selected tasks or replaces their rules with it. actionPerformed asks the user
 * to choose add or replace, matches the answer against the two translated prompt texts, and opens
 * a modal rule form built for the first selected task. On OK, replace mode first deletes the
 * tasks' other existing rules, a clone of the form's rule is then saved for each other selected
 * task, and every task's start date is updated from its rules, with a commit after each stage. The
 * action is disabled for any task whose milestone is complete.
 */
package com.jalvolio.app.pm.task.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskRule;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class AddReplaceTaskRuleAction extends DataAction
{

    public AddReplaceTaskRuleAction()
    {
        super(Task.DEFINITION, MessageVSM.ADD_REPLACE_RULE, MessageVSM.ADD_REPLACE_RULE_DESCRIPTION, BaseImage
                .getImage(ResourcePath.IMAGE_ICON, "preference"), true, false);
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final List prompts = new ArrayList();

        prompts.add(MessageVSM.ADD_A_RULE.getTranslatedText());
        prompts.add(MessageVSM.REPLACE_ANY_EXISTING_RULES.getTranslatedText());

        final PromptDialog dialog = new PromptDialog(MessageVSM.ADD_REPLACE_RULE, prompts,
                Message.WHAT_DO_YOU_WANT_TO_DO, Buttons.OK_CANCEL);
        dialog.addListener(new DialogListener()
        {
            @Override
            public void dialogClosed(final BaseDialog d)
            {
                // A cancelled prompt does nothing.
                if (!d.isCanceled())
                {
                    final String answer = (String) ((PromptDialog) d).getSelectedPrompt();
                    final List<Task> tasks = new ArrayList<Task>();

                    for (final Persistent object : getSelectedObjects())
                    {
                        tasks.add((Task) object);
                    }

                    // The choice is compared with the translated texts that built the prompts, so
                    // the match holds in any language; an answer matching neither opens no dialog.
                    if (answer.equals(MessageVSM.ADD_A_RULE.getTranslatedText()))
                    {
                        new AddReplaceRuleDialog(getTable(), tasks, false).setVisible(true);
                    }
                    else if (answer.equals(MessageVSM.REPLACE_ANY_EXISTING_RULES.getTranslatedText()))
                    {
                        new AddReplaceRuleDialog(getTable(), tasks, true).setVisible(true);
                    }

                }
            }
        });

        dialog.setVisible(true);
    }

    /**
     * Carries the table, the selected tasks and the replace flag from the prompt into doOK.
     */
    private static final class AddReplaceRuleDialog extends FormDialog
    {
        private BaseTable _table;

        private List<Task> _tasks;

        private boolean _deleteExistingRules;

        private AddReplaceRuleDialog(final BaseTable table, final List<Task> tasks, final boolean deleteExistingRules)
        {
            // createForm runs inside the super call, before any field is set; the task list must
            // not be empty or get(0) throws IndexOutOfBoundsException.
            super(createForm(tasks.get(0)), Buttons.OK_CANCEL, true);

            _table = table;
            _tasks = tasks;
            _deleteExistingRules = deleteExistingRules;

            setModal(true);
        }

        private static BaseForm createForm(final Task task)
        {
            final BaseForm form = TaskRule.DEFINITION.createDefaultForm();
            form.removeAllDataActions();
            form.setPlain();

            final TaskRule rule = TaskRule.DEFINITION.newInstance();
            rule.setTask(task);
            form.setObject(rule);
            return form;
        }

        @Override
        public void doOK()
        {
            // The base OK handling runs first; the rule is then read back from the form's object.
            super.doOK();

            TaskRule rule = (TaskRule) (getForm().getObject());

            PersistenceService ps;
            try
            {
                ps = PersistenceService.getInstance();

                if (_deleteExistingRules)
                {
                    for (final Task task : _tasks)
                    {
                        // Iterates over a copy, since deleting may change the task's rule
                        // collection; a rule equal to the form's rule is kept.
                        for (final TaskRule aRule : new ArrayList<TaskRule>(task.getRules()))
                        {
                            if (!aRule.equals(rule))
                            {
                                aRule.delete();
                            }
                        }
                    }

                    // Deletions are committed before any clones are saved.
                    ps.commit();
                }

                for (final Task task : _tasks)
                {
                    // The form's rule was created with the first task already set, so only the
                    // other tasks get a clone, each pointed at its own task.
                    if (!task.equals(_tasks.get(0)))
                    {
                        final TaskRule ruleClone = (TaskRule) rule.clone();
                        ruleClone.setTask(task);
                        ps.saveOrUpdate(ruleClone);
                    }
                }

                ps.commit();

                for (final Task task : _tasks)
                {
                    // Each task is refreshed after the commit so its start date is recomputed from
                    // its current rules.
                    task.refresh();
                    task.updateStartDateBasedOnRules(true, true);
                    ps.saveOrUpdate(task);
                }

                ps.commit();

                // The table is refreshed only when all three commits succeed.
                _table.refresh();
            }
            catch (final PersistenceException e)
            {
                new ErrorDialog(e).setVisible(true);
            }
            catch (final CloneNotSupportedException e)
            {
                new ErrorDialog(e).setVisible(true);
            }

        }
    }

    @Override
    public boolean isEnabledFor(final Persistent object)
    {
        if (object instanceof Task)
        {
            // Example: a task whose milestone exists and is complete disables the action; a task
            // with no milestone falls through to the base check.
            final Milestone milestone = ((Task) object).getMilestone();
            if (milestone != null && milestone.isComplete())
            {
                return false;
            }
        }

        return super.isEnabledFor(object);
    }
}
