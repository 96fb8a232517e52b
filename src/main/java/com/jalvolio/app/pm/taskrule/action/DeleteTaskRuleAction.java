/*
 * Deletes task rules: the action asks its form, or else its table, to prompt for deletion, and on
 * reset it disables itself when the table holds no rows.
 */
package com.jalvolio.app.pm.taskrule.action;

import com.jalvolio.app.pm.taskrule.TaskRuleTable;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.action.DeleteAction;

import nextapp.echo2.app.event.ActionEvent;

public class DeleteTaskRuleAction extends DeleteAction {

	private static final Logger s_log = Logger.getLogger(DeleteTaskRuleAction.class.getName());

	public DeleteTaskRuleAction() {
		super(Task.DEFINITION);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (getForm() != null) {
			getForm().doPromptDelete();
		} else if (getTable() != null) {
			getTable().doPromptDelete();
		} else {
			// Reached only when neither a form nor a table is attached; the event is logged before
			// the unchecked exception is thrown.
			s_log.error(e);
			throw new RMRuntimeException();
		}
	}

	@Override
	public void resetState() {
		super.resetState();
		if (getTable() != null) {
			TaskRuleTable taskRuleTable = (TaskRuleTable) getTable();
			int rows = taskRuleTable.getRowCount();
			if (rows <= 0) {
				this.setEnabled(false);
				super.resetState();
				return;
			}

		}
	}
}
