package com.melnenix.framework.sync.dto;

/**
 * A supplier organization as the suite applications send it to the SSO web service (createOrUpdateSupplier,
 * createExternalUser): the data-sync supplier DTO under the name the web service uses.
 * SupplierOrganizationDTOConverter turns it into the data-sync DTO the supplier processor reads.
 */
public class SupplierOrganizationDTO extends com.melnenix.vsm.sync.dto.SupplierOrganizationDTO {

    private static final long serialVersionUID = 1L;
}
