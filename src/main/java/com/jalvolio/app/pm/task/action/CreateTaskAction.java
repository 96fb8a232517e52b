/*
 * Creates a new task record through the inherited insert behaviour, to which actionPerformed only
 * delegates.
 */
package com.jalvolio.app.pm.task.action;

import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.action.InsertAction;

import nextapp.echo2.app.event.ActionEvent;

public class CreateTaskAction extends InsertAction {

	public CreateTaskAction() {
		super(Task.DEFINITION);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
	}
}
