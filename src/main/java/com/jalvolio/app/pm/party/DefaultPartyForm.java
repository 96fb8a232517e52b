/*
 * Builds the party form from a role, an optional subclass selector with a read-only name mirror, a
 * note and a hidden notifications flag; inserts and updates close the form. Picking a value in the
 * selector copies its text into the name control, and applying changes fills a blank name with the
 * translated unassigned text. After a save, every undeleted task of the party is reassigned to the
 * party's user and committed.
 */
package com.jalvolio.app.pm.party;

import com.jalvolio.app.pm.DynamicForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;

import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Generic, configuration-built form for a Party.
 *
 */
public class DefaultPartyForm extends DynamicForm {
	
	public DefaultPartyForm() {
		// Without a subclass attribute, neither the selector nor the name control is added.
		this(null);
	}
	
	protected DefaultPartyForm(Attribute subclassAttribute) {
		super(Party.DEFINITION, Party.DEFINITION.getName(), Party.TYPE);
		setPostInsertAction(BaseForm.PostInsertAction.CLOSE);
		setPostUpdateAction(BaseForm.PostUpdateAction.CLOSE);
		addControl(Party.ROLE);
		if (subclassAttribute != null) {
			FormControl party = addControl(subclassAttribute);
			party.addActionListener(new BaseActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doPartyChanged(((FormControl)e.getSource()).getValue());
				}
			});
			FormControl name = addControl(Party.NAME);
			name.setEditable(false);
			name.setNullText(Message.UNASSIGNED);
		}
		addControl(Party.NOTE);
		FormControl notificationsEnabled = addControl(Party.NOTIFICATIONS_ENABLED);
		notificationsEnabled.setVisible(false);
	}
	
	private void doPartyChanged(Object party) {
		FormControl name = getControl(Party.NAME);
		if (name != null) {
			// A cleared selection shows the unassigned text; otherwise the selected object's
			// string form becomes the name.
			if (party == null) {
				name.setValue(Message.UNASSIGNED.getTranslatedText());
			} else {
				name.setValue(party + "");
			}
		}
	}
	
	@Override
	public void setObject(Persistent object) {
		super.setObject(object);
		
	}
	
	@Override
	public void applyChanges() throws ValidationException {
		super.applyChanges();
		Party party = (Party)getObject();
		// Whitespace-only names count as blank, so a name of "  " is replaced as well.
		if (party.getName() == null || party.getName().trim().length() == 0) {
			party.setName(Message.UNASSIGNED.getTranslatedText());
		}
	}
	
	@Override
	public void saveChanges() throws ValidationException, PersistenceException, RMException {
		super.saveChanges();
		
		Party party = (Party)getObject();
		ApplicationUser user = party.getUser();
		Set<Task> tasks = party.getUndeletedTasks();
		
		// Tasks are saved one by one and committed together. The user may be null and is passed to
		// each task unchanged.
		if (!tasks.isEmpty()) {
			PersistenceService ps = PersistenceService.getInstance();
			for (Task task : tasks) {
				task.setAssignedUser(user);
				ps.saveOrUpdate(task);
			}
			ps.commit();
		} else {
			return;
		}
		
	}
}
