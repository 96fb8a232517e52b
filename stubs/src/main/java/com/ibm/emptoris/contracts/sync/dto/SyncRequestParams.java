// Stand-in for the contract-management application's sync DTO: a small working replacement written from its callers.
package com.ibm.emptoris.contracts.sync.dto;

/**
 * Keys of the DTO-builder settings a client sends for ContractDTO: getTermsData ("true" asks for
 * terms) and selectedTerm0, selectedTerm1, ... (the term names asked for).
 */
public enum SyncRequestParams {
    getTermsData, selectedTerm
}
