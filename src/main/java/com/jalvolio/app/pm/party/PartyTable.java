/*
 * Table of parties by role, name and type. On a milestone form's tab for a Closed or Complete
 * milestone, it hides the insert action. Deletion is refused with an error dialog when any
 * selected party is the assigned party of a task.
 */
package com.jalvolio.app.pm.party;

import com.jalvolio.app.pm.milestone.MilestoneForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ObjectUtil;

import java.util.List;

/**
 * The basic Party Table: no filters. 
 *
 */
public class PartyTable extends BaseTable {
	
	public PartyTable() {
		super(Party.DEFINITION);
		addColumn(Party.ROLE);
		addColumn(Party.NAME, true);
		addColumn(Party.TYPE);
	}
	
	@Override
	public void setRelatedTableTab(RelatedTableTab tab) {
		if (tab.getForm() instanceof MilestoneForm) {
			MilestoneForm form = (MilestoneForm) tab.getForm();
			Milestone milestone = (Milestone) form.getObject();
			if (ObjectUtil.equals(milestone.getStatus(), "Closed") || ObjectUtil.equals(milestone.getStatus(), "Complete")) {
				getDataAction(InsertAction.class).setVisible(false);
			}
		}
		super.setRelatedTableTab(tab);
	}
	
	@Override
	public void doPromptDelete() {
		List<Persistent> objectsToDelete = getSelectedObjects();
		// One task query runs per selected party. The first party found with any task stops the
		// loop, so nothing is deleted even if other selected parties have no tasks.
		for (Persistent obj : objectsToDelete) {
			Party party = (Party)obj;
			ObjectList<Task> partyValue = Task.select().where(Task.ASSIGNED_PARTY.isEqualTo(party)).execute();
			if (partyValue.size() > 0) {
				new MessageDialog(Message.ERROR, MessagePGM.CAN_ONLY_DELETE_ROLES_NOT_ASSIGNED_TO_TASK, Buttons.OK).setVisible(true);
				return;
			}
		}
		super.doPromptDelete();
	}
	
}
