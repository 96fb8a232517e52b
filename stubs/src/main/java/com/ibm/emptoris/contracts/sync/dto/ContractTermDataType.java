// Stand-in for the contract-management application's sync DTO: a small working replacement written from its callers.
package com.ibm.emptoris.contracts.sync.dto;

/** Data types of contract terms; their names travel in ContractTerm.dataType. */
public enum ContractTermDataType {
    String, Decimal, Currency, Percent, Date
}
