package com.jalvolio.app.mdm.region;

import com.jalvolio.app.hierarchy.DeleteHierarchyAction;
import com.jalvolio.model.Region;

/**
 * Action to delete a Region record.
 * @see Region
 */
public class DeleteRegionAction extends DeleteHierarchyAction {
	
	/**
	 * Applies the inherited hierarchy delete behaviour to Region records; the base rule limits
	 * which records it is offered for.
	 */
	public DeleteRegionAction() {
		super(Region.DEFINITION);
		
		setBaseRule(Region.RECORD_STATE.isNotEqualTo(Region.RECORD_STATE_DELETED));
	}
}
