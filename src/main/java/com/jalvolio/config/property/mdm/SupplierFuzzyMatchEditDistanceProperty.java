/*
 * Declares the supplier fuzzy-match edit distance property, defaulting to 2 and listed with the
 * supplier matching settings.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;

/**
 * <b>SupplierFuzzyMatchEditDistanceProperty</b> is used for providing the
 * edit distance (0-2) allowed when fuzzy matching suppliers.
 */
public class SupplierFuzzyMatchEditDistanceProperty  extends PropertyDefinition
{
	public SupplierFuzzyMatchEditDistanceProperty()
	{
		super("LOTS.mdm.SUPPLIER_FUZZY_MATCH_EDIT_DISTANCE", Integer.valueOf(2) );
		
		setCategory(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
		setGroup(MessageVSM.DEFAULT_MATCHING_ALGORITHM.args(Supplier.DEFINITION.getName()).append(" - ").append(Supplier.DEFINITION.getName()));
		setLabel(MessageVSM.SUPPLIER_FUZZY_MATCH_EDIT_DISTANCE);
		setDescription(MessageVSM.SUPPLIER_FUZZY_MATCH_EDIT_DISTANCE_DESCRIPTION.args(Supplier.DEFINITION.getPlural()));	
		// The allowed range is 0 to 2, and the default of 2 sits at the upper bound, so the value
		// can only be lowered.
		setMinimumValue(0);
		setMaximumValue(2);
	}
}
