/*
 * Disables deleting a saved hierarchy node that still has children, after the base delete action's
 * own check passes; unsaved nodes and other objects follow only the base rule.
 */
package com.jalvolio.app.hierarchy;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Hierarchy;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;

/**
 * Deletes hierarchy nodes; a node that still has children cannot be deleted.
 */
public class DeleteHierarchyAction extends DeleteAction {

	private static final long serialVersionUID = 1L;

	public DeleteHierarchyAction(BusinessObjectDefinition<? extends Persistent> definition) {
		super(definition);
	}

	@Override
	public boolean isEnabledFor(Persistent object) {
		if (!super.isEnabledFor(object)) {
			return false;
		}
		// A saved node with two child nodes returns false here; an unsaved node skips the child
		// lookup entirely.
		if (object instanceof Hierarchy && object.isSaved()) {
			return ((Hierarchy) object).getChildren().isEmpty();
		}
		return true;
	}
}
