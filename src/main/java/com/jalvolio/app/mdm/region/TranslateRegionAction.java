package com.jalvolio.app.mdm.region;

import com.jalvolio.app.mdm.hierarchy.HierarchyTranslateAction;
import com.jalvolio.model.Region;

/**
 * Action to translate a Region record.
 * @see Region
 */
public class TranslateRegionAction extends HierarchyTranslateAction {
	
	/**
	 * Applies the inherited hierarchy translate behaviour to Region records.
	 */
	public TranslateRegionAction() {
		super(Region.DEFINITION);
	}
}
