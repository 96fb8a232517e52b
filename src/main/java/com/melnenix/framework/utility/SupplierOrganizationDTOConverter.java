/*
 * Copies a supplier organization from the web-service DTO subclass into a new data-sync
 * SupplierOrganizationDTO, one field at a time. Scalar values are assigned directly. The primary
 * contact is converted separately through UserDTOConverter. The external identifiers map and the
 * address and phone lists are copied into new collections. A null input returns null, and the
 * source is only read, never changed.
 */
package com.melnenix.framework.utility;

import com.melnenix.vsm.sync.dto.Address;
import com.melnenix.vsm.sync.dto.Phone;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns the supplier organization received by the SSO web service into the data-sync DTO the supplier
 * processor reads. The primary contact goes through UserDTOConverter; lists and maps are copied.
 */
public class SupplierOrganizationDTOConverter {

    /**
     * @return a new data-sync DTO with every field of the given one, or null when given null
     */
    public static SupplierOrganizationDTO convert(com.melnenix.framework.sync.dto.SupplierOrganizationDTO source) {
        // Returning null rather than an empty DTO lets callers pass an absent organization
        // straight through.
        if (source == null) {
            return null;
        }
        SupplierOrganizationDTO target = new SupplierOrganizationDTO();
        target.setId(source.getId());
        target.setVsmId(source.getVsmId());
        target.setDataSource(source.getDataSource());
        target.setDataSourceAppId(source.getDataSourceAppId());
        target.setDataSourceAppParentId(source.getDataSourceAppParentId());
        target.setParentId(source.getParentId());
        target.setCompanyName(source.getCompanyName());
        target.setLegalName(source.getLegalName());
        target.setApproved(source.getApproved());
        target.setWebsite(source.getWebsite());
        target.setEmail(source.getEmail());
        target.setNarrativeDescription(source.getNarrativeDescription());
        target.setBusinessDescription(source.getBusinessDescription());
        target.setBusinessType(source.getBusinessType());
        target.setDunsNumber(source.getDunsNumber());
        target.setFederalTaxId(source.getFederalTaxId());
        target.setNaicsCode(source.getNaicsCode());
        target.setSicCode(source.getSicCode());
        target.setVatNumber(source.getVatNumber());
        target.setEquifaxNumber(source.getEquifaxNumber());
        target.setEquifaxRating(source.getEquifaxRating());
        target.setBvdNumber(source.getBvdNumber());
        target.setAnnualSales(source.getAnnualSales());
        target.setNumberOfEmployees(source.getNumberOfEmployees());
        target.setFiscalYearEnd(source.getFiscalYearEnd());
        target.setDateEstablished(source.getDateEstablished());
        target.setDeadStatus(source.getDeadStatus());
        target.setDeadDate(source.getDeadDate());
        target.setTaxExmpt(source.getTaxExmpt());
        target.setStockExchange(source.getStockExchange());
        target.setStockSymbol(source.getStockSymbol());
        target.setW9BusinessName(source.getW9BusinessName());
        target.setW9Name(source.getW9Name());
        target.setOwnershipEthnicity(source.getOwnershipEthnicity());
        target.setOwnershipDisabled(source.getOwnershipDisabled());
        target.setOwnershipGender(source.getOwnershipGender());
        target.setOwnershipVeteran(source.getOwnershipVeteran());
        target.setOwnershipCitizenship(source.getOwnershipCitizenship());
        // UserDTOConverter returns null for a null contact, so a missing primary contact stays
        // null in the target.
        target.setPrimaryContact(UserDTOConverter.convert(source.getPrimaryContact()));
        // Null collections are skipped, leaving whatever the new DTO already holds for them.
        if (source.getExternalIdentifiers() != null) {
            target.setExternalIdentifiers(new HashMap<String, String>(source.getExternalIdentifiers()));
        }
        if (source.getAddresses() != null) {
            // The copy constructor makes a new list holding the same Address objects. Adding or
            // removing entries on one side leaves the other alone, but changes to a shared Address
            // show on both.
            target.setAddresses(new ArrayList<Address>(source.getAddresses()));
        }
        if (source.getPhoneNumbers() != null) {
            // The phone list is copied the same way, with a new list holding the same Phone
            // objects.
            target.setPhoneNumbers(new ArrayList<Phone>(source.getPhoneNumbers()));
        }
        return target;
    }
}
