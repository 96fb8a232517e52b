/*
 * Defines the minimum similarity setting for the default supplier matching algorithm, with default
 * 10, and its labels and group under the Virtual Supplier Master category. validate first runs the
 * base checks, then requires a whole number from 0 to 99.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;

/**
 * <b>LOTS.mdm.SUPPLIER_FUZZY_MATCH_MINIMUM_SIMILARITY</b> - Defines the minimum similarity
 * a potential matched value must have to be returned in the result set during a <b>fuzzy</b> 
 * match.
 */
public class SupplierFuzzyMatchMinimumSimilarityProperty extends PropertyDefinition {
    public SupplierFuzzyMatchMinimumSimilarityProperty() {
        super("LOTS.mdm.SUPPLIER_FUZZY_MATCH_MINIMUM_SIMILARITY", "10");
        setCategory(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
        setGroup(MessageVSM.DEFAULT_MATCHING_ALGORITHM.args(Supplier.DEFINITION.getName()).append(" - ").append(Supplier.DEFINITION.getName()));
        setLabel(MessageVSM.SUPPLIER_FUZZY_MATCH_MINIMUM_SIMILARITY);
        setDescription(MessageVSM.SUPPLIER_FUZZY_MATCH_MINIMUM_SIMILARITY_DESCRIPTION.args(Supplier.DEFINITION.getPlural()));
    }

    /**
     * A null value skips the range check. The value is trimmed first, so ' 25 ' passes as 25.
     */
    public synchronized void validate(Object proposedValue) throws ValidationException {
        super.validate(proposedValue);
        if(null != proposedValue) {
            String minSimilarity = proposedValue.toString().trim();
            checkValueMinimumSimilarity(minSimilarity);
        }
    }
    
    private static void checkValueMinimumSimilarity(String minSimilarity) throws ValidationException {
        try {
            // Decimals such as '12.5' and values outside int range throw NumberFormatException and
            // are reported as non-numeric.
            Integer minSim = Integer.valueOf(minSimilarity);
            // The upper bound is exclusive: 99 is accepted and 100 rejected.
            if(minSim < 0 || minSim >= 100) {
                throw new ValidationException(MessageVSM.SUPPLIER_FUZZY_MATCH_MINIMUM_SIMILARITY_VALUE);
            }
        } catch (NumberFormatException e) {
            throw new ValidationException(MessageVSM.NON_NUMERIC);
        }
    }

}
