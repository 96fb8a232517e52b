/*
 * Action that discontinues a Region record, offered only while the record's state is not already
 * discontinued.
 */
package com.jalvolio.app.mdm.region;

import com.jalvolio.app.mdm.hierarchy.HierarchyDiscontinueAction;
import com.jalvolio.model.Region;

public class DiscontinueRegionAction extends HierarchyDiscontinueAction {

	public DiscontinueRegionAction() {
		super(Region.DEFINITION);
		
		setBaseRule(Region.RECORD_STATE.isNotEqualTo(com.jalvolio.model.mdm.Region.RECORD_STATE_DISCONTINUED));
	}
}
