/*
 * Form for an objective showing type, priority and description. A new objective with a null or
 * non-positive priority gets one more than the highest priority among its project's objectives, or
 * among its program's objectives when it has no project. The priority control is editable only
 * after the objective has been saved.
 */
package com.jalvolio.app.pm.objective;

import com.jalvolio.app.pm.DynamicForm;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.pm.Objective;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.FormControl;

import java.util.Set;

/**
 * Custom form for project/program objective.  Priority assigned automatically
 * if one is not provided.
 *
 */
public class ObjectiveForm extends DynamicForm {

	public ObjectiveForm() {
		super(Objective.DEFINITION, MessageVSM.OBJECTIVE_DETAILS, Objective.TYPE);
		addControl(Objective.PRIORITY);
		addControl(Objective.DESCRIPTION);
	}
	
	@Override
	public void setObject(Persistent object) {
		FormControl priority = getControl(Objective.PRIORITY);
		if (!object.isSaved()) {
			// new objective. Assign next highest priority
			Objective objective = (Objective)object;
			if (objective.getPriority() == null || objective.getPriority() < 1) {
				Set<Objective> objectives = null;
				if (objective.getProject() != null) {
					try {
						// The parent is refreshed first so that the objective set is current; a
						// failed refresh is ignored and the objectives already loaded are used.
						objective.getProject().refresh();
					} catch (PersistenceException e) {}
					objectives = objective.getProject().getObjectives();
				} else if (objective.getProgram() != null) {
					try {
						objective.getProgram().refresh();
					} catch (PersistenceException e) {}
					objectives = objective.getProgram().getObjectives();
				}
				int highestPriority = 0;
				if (objectives != null) {
					for (Objective otherObjective : objectives) {
						if (otherObjective.getPriority() != null && otherObjective.getPriority() > highestPriority) {
							highestPriority = otherObjective.getPriority();
						}
					}
				}
				// Example: existing priorities 1, 4 and null give 5, and with no parent or no
				// other objectives the result is 1.
				objective.setPriority(highestPriority+1);
			}
		}
		super.setObject(object);
		if (priority != null) {
			if (object.isSaved()) {
				priority.setEditable(true);
			} else {
				priority.setEditable(false);
			}
		}
	}
	
}
