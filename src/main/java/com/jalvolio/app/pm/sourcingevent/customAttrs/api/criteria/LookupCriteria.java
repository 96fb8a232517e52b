package com.jalvolio.app.pm.sourcingevent.customAttrs.api.criteria;

/**
 * Implementations produce a query of type T. Check isValidCriteria before calling
 * mapCriteriaToQueryParams.
 */
public interface LookupCriteria<T> {

    /**
     * formulate the query parameters
     * 
     */
    T mapCriteriaToQueryParams();

    /** return true/false based on the supplied parameter */
    boolean isValidCriteria();
}
