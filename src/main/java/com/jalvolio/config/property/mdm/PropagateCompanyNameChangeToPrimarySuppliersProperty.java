package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;

/**
 * <b>PropagateCompanyNameChangeToPrimarySuppliersProperty</b> is a checkbox
 * property that controls whether a master supplier company name change is
 * propagated to the primary data source suppliers.
 */
public class PropagateCompanyNameChangeToPrimarySuppliersProperty extends PropertyDefinition 
{
	public PropagateCompanyNameChangeToPrimarySuppliersProperty()
	{
		// The default is the string "false", so master supplier name changes are not propagated
		// until the checkbox is ticked.
		super("LOTS.mdm.COMPANY_NAME_CHANGE_TO_PRIMARY_SUPPLIER", "false", false);
		setCategory(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
		setGroup(MessageVSM.SUPPLIER_DATA);
		setLabel(MessageVSM.PROPAGATE_MASTER_SUPPLIER_COMPANY_NAME_CHANGE_TO_PRIMARY_DS_SUPPLIERS);
		// The label message is reused as the description, so the help text repeats the label.
		setDescription(MessageVSM.PROPAGATE_MASTER_SUPPLIER_COMPANY_NAME_CHANGE_TO_PRIMARY_DS_SUPPLIERS);		
		setControlType(ControlType.CHECKBOX);
	}
}
