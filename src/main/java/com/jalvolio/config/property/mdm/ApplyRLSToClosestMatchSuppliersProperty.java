/*
 * Declares a checkbox setting, defaulting to "false", under the supplier master category, in a
 * group titled from the matching-algorithm message, a separator and the supplier definition name.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.Supplier;

public class ApplyRLSToClosestMatchSuppliersProperty extends PropertyDefinition {
	public ApplyRLSToClosestMatchSuppliersProperty() {
		super("LOTS.mdm.APPLY_RLS_TOCLOSESTMATCH", "false", true);
		setCategory(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
		setGroup(MessageVSM.DEFAULT_MATCHING_ALGORITHM.args(Supplier.DEFINITION.getName()).append(" - ").append(Supplier.DEFINITION.getName()));
		setLabel(MessageVSM.APPLY_RLS_TO_CLOSETMATCH_SUPPLIER);
		setDescription(MessageVSM.APPLY_RLS_TO_CLOSETMATCH_SUPPLIER_DESC);
		setControlType(ControlType.CHECKBOX);
	}
}
