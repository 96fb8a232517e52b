/*
 * Defines the prefix length setting for the default supplier matching algorithm, with default 0,
 * and its labels and group under the Virtual Supplier Master category. validate runs the base
 * checks, then requires a whole number that is not negative.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;

/**
 * <b>LOTS.mdm.SUPPLIER_FUZZY_MATCH_PREFIX_LENGTH</b> - Defines the number of characters
 * going from left to right matched before performing the fuzzy search.  Zero indicates no prefix length.
 */
public class SupplierFuzzyMatchPrefixLengthProperty extends PropertyDefinition {
    public SupplierFuzzyMatchPrefixLengthProperty() {
        super("LOTS.mdm.SUPPLIER_FUZZY_MATCH_PREFIX_LENGTH", "0");
        setCategory(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
        setGroup(MessageVSM.DEFAULT_MATCHING_ALGORITHM.args(Supplier.DEFINITION.getName()).append(" - ").append(Supplier.DEFINITION.getName()));
        setLabel(MessageVSM.SUPPLIER_FUZZY_MATCH_PREFIX_LENGTH);
        setDescription(MessageVSM.SUPPLIER_FUZZY_MATCH_PREFIX_LENGTH_DESCRIPTION.args(Supplier.DEFINITION.getPlural()));
    }

    public synchronized void validate(Object proposedValue) throws ValidationException {
        super.validate(proposedValue);
        if(null != proposedValue) {
            // Unlike the minimum similarity property, the value is not trimmed, so ' 3' fails
            // Integer.valueOf and is reported as non-numeric.
            String prefixLength = proposedValue.toString();
            checkValuePrefixLength(prefixLength);
        }
    }
    
    private static void checkValuePrefixLength(String prefixLength) throws ValidationException {
        try {
            Integer prefix = Integer.valueOf(prefixLength);
            // There is no upper bound: 0, the default, and any larger int pass. Values beyond int
            // range throw NumberFormatException and read as non-numeric.
            if(prefix < 0) {
                throw new ValidationException(MessageVSM.SUPPLIER_FUZZY_MATCH_PREFIX_LENGH_VALUE);
            }
        } catch (NumberFormatException e) {
            throw new ValidationException(MessageVSM.NON_NUMERIC);
        }
    }
}
