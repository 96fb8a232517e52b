// Stand-in for the contract-management application's sync DTO: a small working replacement written from its callers.
package com.ibm.emptoris.contracts.sync.dto;

/** Life-cycle state of a synced contract; its name travels in ContractDTO.entityStatus. */
public enum ContractEntityStatus {
    DELETED
}
