/*
 * Converts an organization, loaded by its numeric id, into an OrganizationDTO. buildDTO copies the
 * audit users and dates, the parent's UUID, and the code, name and description. When the
 * organization has an OrganizationDetail, it also copies the detail fields and then fills
 * addresses through setAddresses and phones through setPhones. Any failure is logged and rethrown
 * as a RuntimeException, so callers never handle checked exceptions. The two-argument getDTO
 * ignores its parameter map.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.vsm.sync.dto.Address;
import com.melnenix.vsm.sync.dto.OrganizationDTO;
import com.melnenix.vsm.sync.dto.Phone;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.org.AppScope;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.OrganizationDetail;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Used to push Organization information down to VSM
 */
public class OrganizationDTOBuilder extends AbstractVsmDTOBuilder<OrganizationDTO>
{
    private static final Logger s_log = Logger.getLogger(OrganizationDTOBuilder.class.getName()); 
    
    /**
     * Deleted is only ever set to TRUE; for an active organization the flag is left as the new DTO
     * holds it, not set to FALSE.
     */
    @Override
    protected OrganizationDTO buildDTO(String id)
    {
        OrganizationDTO dto = new OrganizationDTO();
        try
        {
            Organization org = Organization.findByKey(Long.valueOf(id));
            if (org.isLogicallyDeleted())
            {
                dto.setDeleted(Boolean.TRUE);
            }
            if (org.getCreatedBy() != null)
            {
                dto.setCreatedBy(org.getCreatedBy().getUuId());
            }
            dto.setCreatedOn(org.getCreationDate());
            if (org.getModifiedBy() != null)
            {
                dto.setUpdatedBy(org.getModifiedBy().getUuId());
            }
            dto.setUpdatedOn(org.getModificationDate());
            
            // The parent's UUID is sent only when the parent has a detail record whose scope is
            // not AppScope.Private; for example, a parent scoped Private leaves parentUuId unset.
            Organization parentOrg = org.getParent();
            if (parentOrg != null)
            {
                OrganizationDetail parentOrgDetail = parentOrg.getOrganizationDetail();
                if (parentOrgDetail != null && !AppScope.Private.name().equals(parentOrgDetail.getScope()))
                {
                    dto.setParentUuId(parentOrgDetail.getUuId());
                }
            }
            
            dto.setCode(org.getCode());
            dto.setName(org.getName());
            dto.setDescription(org.getDescription());
            
            // Without a detail record the DTO carries no UUID, additional code, email, homepage,
            // module, addresses or phones.
            OrganizationDetail orgDetail = org.getOrganizationDetail();
            if (orgDetail != null)
            {
                dto.setUuId(orgDetail.getUuId());
                dto.setAdditionalCode(orgDetail.getAdditionalCode());
                dto.setEmailAddress(orgDetail.getEmail());
                dto.setHomepage(orgDetail.getHomePage());
                dto.setOrganizationModule(orgDetail.getOrganizationModule());
                
                setAddresses(dto, org);
                setPhones(dto, orgDetail);
            }
            
            return dto;
        }
        catch (com.jalvolio.or.NoSuchObjectException e)
        {
            // This catch has to stay ahead of catch (Exception), because Java rejects a subclass
            // catch placed after its superclass. The stack trace is logged, but the rethrown
            // exception carries only the message, not the cause.
            s_log.error("Organization not found - Id = " + id, e);
            throw new RuntimeException("Organization not found - Id = " + id);
        }
        catch (Exception e)
        {
            // Any other exception, such as a NumberFormatException from a non-numeric id, is
            // logged and rethrown wrapped together with its cause.
            s_log.error("Error during sync. Id = " + id, e);
            throw new RuntimeException("Error during sync. Id = " + id, e);
        }
    }
    
    /**
     * Copies each qualifying address into an Address, including the state names, the country
     * codes, and the country's region code and VSM id when present. An address is skipped when it
     * is logically deleted, or when street1, street2, city and postal code are all empty and it
     * has neither a state nor a country. The list is assigned inside the loop, so when no address
     * qualifies the DTO's addresses stay unset rather than becoming an empty list.
     */
    private void setAddresses(OrganizationDTO orgDTO, Organization org)
    {
        List<Address> dtoAddresses = new ArrayList<Address>();
        Set<OrganizationAddress> addresses = org.getAddresses();
        
        Address address;
        Country country;
        State state;
        for (OrganizationAddress orgAddress : addresses)
        {
            if (orgAddress.isLogicallyDeleted() || (StringUtil.isEmptyString(orgAddress.getStreet1()) &&
                    StringUtil.isEmptyString(orgAddress.getStreet2()) &&
                    StringUtil.isEmptyString(orgAddress.getCity())  &&
                    StringUtil.isEmptyString(orgAddress.getPostalCode()) &&
                    orgAddress.getState() == null &&
                    orgAddress.getCountry() == null)) continue; // Process only active & non-empty addresses
            address = new Address();
            address.setId(orgAddress.getId());
            address.setStreet1(orgAddress.getStreet1());
            address.setStreet2(orgAddress.getStreet2());
            address.setCity(orgAddress.getCity());
            state = orgAddress.getState();
            if (state != null)
            {
                address.setState(state.getName());
                address.setStateShortName(state.getShortName());
            }
            country = orgAddress.getCountry();
            if (country != null)
            {
                address.setCountry(country.getName());
                address.setCountryCode(country.getCountryCode());
                address.setCountryISOCode(country.getIso3Code());
                address.setCountryNumericalCode(country.getNumericalCode());
                // Region fields are filled only when the country has a region; the cast assumes
                // getRegion yields a Region.
                Region region = (Region) country.getRegion();
                if(region!=null){
                	address.setRegionCode(region.getCode());
                	address.setRegionVsmId(region.getVsmId());
                }
            }
            address.setZip(orgAddress.getPostalCode());
            address.setPrimary(orgAddress.isPrimary());
            address.setType(orgAddress.getType());
            address.setDataSourceAppId(orgAddress.getDataSourceAppId());
            address.setExternalId(orgAddress.getExternalId());
            
            dtoAddresses.add(address);
            
            orgDTO.setAddresses(dtoAddresses);
        }
    }
    
    /**
     * Builds at most two entries: Main from the detail's phone and Fax from its fax. A null value
     * adds nothing, but an empty string passes the check and is sent. The list is assigned only
     * when it is non-empty, so with neither number the DTO's phones stay unset.
     */
    private void setPhones(OrganizationDTO orgDTO, OrganizationDetail orgDetail)
    {
        Phone phone = null;
        List<Phone> phones = new ArrayList<Phone>();
        if (orgDetail.getPhone() != null)
        {
            phone = new Phone();
            phone.setType(OrganizationDTO.PhoneType.Main.name());
            phone.setPhoneNumber(orgDetail.getPhone());
            phones.add(phone);
        }
        if (orgDetail.getFax() != null)
        {
            phone = new Phone();
            phone.setType(OrganizationDTO.PhoneType.Fax.name());
            phone.setPhoneNumber(orgDetail.getFax());
            phones.add(phone);
        }
        if (phones != null && !phones.isEmpty())
        {
            orgDTO.setPhones(phones);
        }
    }
    
    public Class<OrganizationDTO> getEntityType()
    {
        return OrganizationDTO.class;
    }
    
    /**
     * The parameter map is ignored; the call goes through the inherited single-argument getDTO.
     */
    @Override
    public OrganizationDTO getDTO(String id, Map<String, String> parameters)
    {
        return getDTO(id);
    }
}
