/*
 * Converts one stored supplier into the synchronisation DTO sent to the VSM side. The sync
 * framework calls buildDTO with a string id; it loads the supplier and hands it to convertToDto,
 * which copies scalar fields and then calls helpers that fill in the primary contact, external
 * identifiers, addresses and phone numbers on the same DTO. Deleted addresses and phones are left
 * out, and each kept one is flagged primary by comparing it with the supplier's legal or PO box
 * address, or its primary phone or fax. A lookup failure or a non-numeric id becomes an unchecked
 * exception.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.vsm.sync.dto.Phone;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.NoSuchObjectException;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Supplier DTO builder
 * 
 */
public class SupplierOrganizationDTOBuilder extends AbstractVsmDTOBuilder<SupplierOrganizationDTO> {
	/**
	 * Used only by buildDTO, to log a bad or unknown id together with its cause before rethrowing.
	 */
	private static final Logger s_log = Logger.getLogger(SupplierOrganizationDTOBuilder.class.getName());

	/**
	 * Parses the id, loads the supplier and converts it. A NoSuchObjectException from the lookup
	 * or from the contact conversion, or a NumberFormatException from parsing, is logged and
	 * rethrown as a RuntimeException.
	 */
	@Override
	protected SupplierOrganizationDTO buildDTO(String id) {
		SupplierOrganizationDTO vsmOrganizationDTO = null;
		try {
			// A non-numeric id such as "12a" makes parseLong throw, and that is handled by the
			// NumberFormatException branch below.
			Supplier supplier = Supplier.findByKey(Long.parseLong(id));
			vsmOrganizationDTO = convertToDto(supplier);
		} catch (NoSuchObjectException e) {
			s_log.error("Supplier not found - Id = " + id, e);
			// The new exception carries only the message, so the original cause can be found only
			// in the log entry above.
			throw new RuntimeException("Supplier not found - Id = " + id);
		} catch (NumberFormatException e) {
			s_log.error("Invalid Supplier Id = " + id, e);
			throw new RuntimeException("Invalid Supplier Id = " + id);
		}

		return vsmOrganizationDTO;

	}

	/**
	 * Convert the supplier into DTO
	 * @throws NoSuchObjectException 
	 */
	
	
	public SupplierOrganizationDTO convertToDto(Supplier supplier) throws NoSuchObjectException
	{
		// A fresh DTO is built on each call, so no state carries over between suppliers.
		SupplierOrganizationDTO vsmOrganizationDTO  = new SupplierOrganizationDTO();
		
		// record state 1 = deleted, 2 = discontinued
		Integer recordState = supplier.getRecordState();
		// A deleted or discontinued state takes priority over the duplicate flag. An active
		// supplier that is not a duplicate gets no action at all.
		if (recordState.intValue() == Supplier.RECORD_STATE_DELETED) {
			vsmOrganizationDTO.setAction("delete");
		} else if (recordState.intValue() == Supplier.RECORD_STATE_DISCONTINUED) {
			vsmOrganizationDTO.setAction("discontinue");
		} else {
			if (supplier.isDuplicate()) {
				vsmOrganizationDTO.setAction("duplicate");
			// If a duplicate has no link to the record it duplicates, the action is still
			// "duplicate" but no duplicate supplier id is sent.
			if(supplier.getDuplicateOf() != null) {
				vsmOrganizationDTO.setDuplicateSupplierId(supplier.getDuplicateOf().getId());
			    }
		   }
		}
		
		
		vsmOrganizationDTO.setId(supplier.getId());
	
		vsmOrganizationDTO.setCompanyName(supplier.getCompanyName());
		 vsmOrganizationDTO. setApproved(supplier.isApproved()) ;
		 vsmOrganizationDTO.setLegalName(supplier.getLegalName());
		 vsmOrganizationDTO.setLinkingStatus(supplier.getLinkingStatus());
		 vsmOrganizationDTO.setMasterCompanyName(supplier.getMasterCompanyName());
		 vsmOrganizationDTO.setWebsite(supplier.getWebsite());
		 vsmOrganizationDTO.setEmail(supplier.getEmailAddress());
		 vsmOrganizationDTO.setNarrativeDescription(supplier.getNarrativeDescription());
		 vsmOrganizationDTO.setBusinessDescription(supplier.getBusinessDescription());
		 vsmOrganizationDTO.setBusinessType(supplier.getBusinessType());
		 if(supplier.getCreatedBy() != null) {
		 // Users are sent by their UUID. When there is no creator, the field stays unset instead
		 // of being filled with a placeholder.
		 vsmOrganizationDTO.setCreatedBy(supplier.getCreatedBy().getUuId());
		 }
		 vsmOrganizationDTO.setCreatedOn(supplier.getCreationDate());
		
		 if(supplier.getModifiedBy() != null) {
		 vsmOrganizationDTO.setUpdatedBy(supplier.getModifiedBy().getUuId());
		 }
		vsmOrganizationDTO.setUpdatedOn(supplier.getModificationDate());
		
		 vsmOrganizationDTO.setDunsNumber(supplier.getDunsNumber());
		 vsmOrganizationDTO.setFederalTaxId(supplier.getFederalTaxId());

		 // Only the code of the primary NAICS or SIC classification is sent, and only when that
		 // classification exists.
		 if(supplier.getPrimaryNaics() != null) {
		 vsmOrganizationDTO.setNaicsCode(supplier.getPrimaryNaics().getCode());
		 }
		 if(supplier.getPrimarySic() != null) {
		 vsmOrganizationDTO.setSicCode(supplier.getPrimarySic().getCode());
		 }
		 vsmOrganizationDTO.setVatNumber(supplier.getVatNumber());
		 vsmOrganizationDTO.setEquifaxNumber(supplier.getEquifaxNumber());
		 vsmOrganizationDTO.setBvdNumber(supplier.getBvdNumber());
		 if(supplier.getCurrency() != null) {
		 vsmOrganizationDTO.setCurrencyCode(supplier.getCurrency().getCurrencyCode());
		 }
		 // contactdetails
		 
		setContactDetails(vsmOrganizationDTO,supplier);
		 // Each helper adds its data to the same DTO. The order does not matter, because each one
		 // fills separate fields.
		 setExternalIdentifiers(vsmOrganizationDTO,supplier);
		 setAddressDetails(vsmOrganizationDTO, supplier);
		 setSupplierPhones(vsmOrganizationDTO,supplier);
		 
		//fill in the additional fields
			DataSource dataSource = supplier.getDataSource();
			if (dataSource != null)
				vsmOrganizationDTO.setDataSource(dataSource.getName());
			vsmOrganizationDTO.setDataSourceAppId(supplier.getDataSourceAppId());
			// VSM ids are copied only when they are set, so a missing id leaves the DTO's default
			// value in place.
			if (supplier.getVsmId() != null)
				vsmOrganizationDTO.setVsmId(supplier.getVsmId());
			if (supplier.getMergedVsmId() != null)
				vsmOrganizationDTO.setMergedVsmId(supplier.getMergedVsmId());
			Supplier parent = supplier.getParent();
			if (parent != null) {
				// The parent is identified in three ways: by local id, by source application id
				// and by VSM id, so the receiver can match it by any of them.
				vsmOrganizationDTO.setParentId(parent.getId());
				vsmOrganizationDTO.setDataSourceAppParentId(parent.getDataSourceAppId());
				vsmOrganizationDTO.setParentVsmId(parent.getVsmId());
			}
			
			 vsmOrganizationDTO.setAnnualSales(supplier.getAnnualSales());
			 vsmOrganizationDTO.setEquifaxRating(supplier.getEquifaxRating());
			 vsmOrganizationDTO.setNumberOfEmployees(supplier.getNumEmployees());
			 vsmOrganizationDTO.setFiscalYearEnd(supplier.getFiscalYearEnd());
			 vsmOrganizationDTO.setDateEstablished(supplier.getDateEstablished());
			 vsmOrganizationDTO.setTaxExmpt(supplier.isTaxExempt());
			 vsmOrganizationDTO.setStockExchange(supplier.getStockExchange());
			 vsmOrganizationDTO.setStockSymbol(supplier.getStockSymbol());
			 vsmOrganizationDTO.setW9BusinessName(supplier.getW9BusinessName());
			 vsmOrganizationDTO.setW9Name(supplier.getW9Name());
			 vsmOrganizationDTO.setOwnershipEthnicity(supplier.getOwnershipEthnicity());
			 vsmOrganizationDTO.setOwnershipDisabled(supplier.isOwnershipDisabled());
			 vsmOrganizationDTO.setOwnershipGender(supplier.getOwnershipGender());
			 vsmOrganizationDTO.setOwnershipVeteran(supplier.isOwnershipVeteran());
			 Country ownershipCitizenship = supplier.getOwnershipCitizenship();
			 if(ownershipCitizenship != null){
				 vsmOrganizationDTO.setOwnershipCitizenship(ownershipCitizenship.getCountryCode()); 
				 }
			 vsmOrganizationDTO.setPrimarySource(supplier.isPrimarySource());
			return vsmOrganizationDTO;
	}
	
/**
 * Attaches the primary contact as a UserDTO built by a new UserDTOBuilder. Without a contact the
 * field stays unset. A conversion failure goes back to the caller as NoSuchObjectException.
 */
private void setContactDetails(
			SupplierOrganizationDTO vsmOrganizationDTO, Supplier supplier) throws NoSuchObjectException {
		
		ApplicationUser primaryContact = supplier.getPrimaryContact();
		if(primaryContact != null){
			UserDTOBuilder userDtoBuilder = new UserDTOBuilder ();
			UserDTO primaryContactDto = userDtoBuilder.convertToUserDTO(primaryContact);
			vsmOrganizationDTO.setPrimaryContact(primaryContactDto);
		}
	}
	
	/**
	 * Tells the sync framework which DTO class this builder produces.
	 */
	public Class<SupplierOrganizationDTO> getEntityType() {
		return  SupplierOrganizationDTO.class;
	}

	/**
	 * The parameters map is ignored, and the call goes to the single-argument getDTO.
	 */
	@Override
	public SupplierOrganizationDTO getDTO(String organizationId,Map<String,String> parameters) {
		return getDTO(organizationId);
	}
	
	/**
	 * Writes the seven external ids into the map the DTO already holds, keyed by the name of each
	 * matching Supplier field.
	 */
	private void setExternalIdentifiers(SupplierOrganizationDTO vsmOrganizationDTO, Supplier supplier) {
			
			// The map is changed in place, and the same instance is set back at the end. A null
			// map would fail on the first put.
			Map<String, String> externalIdentifiers = vsmOrganizationDTO.getExternalIdentifiers();
			
			// Ids the supplier lacks are still stored, as null values under their key.
			externalIdentifiers.put(Supplier.SAP_ID.getName(), supplier.getSapId());
			externalIdentifiers.put(Supplier.ERP_NUMBER.getName(), supplier.getErpNumber());
			externalIdentifiers.put(Supplier.EXT_ID1.getName(), supplier.getExtId1());
			externalIdentifiers.put(Supplier.EXT_ID2.getName(), supplier.getExtId2());
			externalIdentifiers.put(Supplier.EXT_ID3.getName(), supplier.getExtId3());
			externalIdentifiers.put(Supplier.EXT_ID4.getName(), supplier.getExtId4());
			externalIdentifiers.put(Supplier.EXT_ID5.getName(), supplier.getExtId5());
			
			vsmOrganizationDTO.setExternalIdentifiers(externalIdentifiers);
		}
	/**
	 * Adds every address that is not deleted, in the order the supplier's collection returns them.
	 * A null collection adds nothing.
	 */
	private void setAddressDetails(SupplierOrganizationDTO vsmOrganizationDTO,
				Supplier supplier) {
			if (supplier.getAddresses() == null)
				return;
			
			for(Address mdmAddress :supplier.getAddresses()){
				// skip deleted addresses
				if(mdmAddress.getRecordState().equals(Address.RECORD_STATE_DELETED)) {
					continue;
				}
				// Zero stands in for a missing legal or PO box address. For example, with legal
				// address 17 and no PO box, address 17 is primary and address 18 is not.
				Long legalAddressID = new Long(0);
				Long poBoxAddressID = new Long(0);
				if ((supplier.getLegalAddress() !=null)){
					legalAddressID = supplier.getLegalAddress().getId();
				} 
				if ((supplier.getPoboxAddress() !=null)){
					poBoxAddressID = supplier.getPoboxAddress().getId();
				} 
				// The legal address and the PO box address are both flagged primary, so a DTO can
				// hold two primary addresses.
				if (mdmAddress.getId().equals(legalAddressID)   || mdmAddress.getId().equals(poBoxAddressID)) {
					vsmOrganizationDTO.addAddress(convertAddress(mdmAddress, true));
				} else {
					vsmOrganizationDTO.addAddress(convertAddress(mdmAddress,false));
				}
				
			}
		}
	/**
	 * Copies one address into the DTO address type. State, country and region are optional, and
	 * their fields stay unset when they are absent.
	 */
	private com.melnenix.vsm.sync.dto.Address convertAddress(Address mdmAddress, boolean isPrimary) {
		
			if (mdmAddress == null)
				return null;
		
			com.melnenix.vsm.sync.dto.Address dtoAddress = new com.melnenix.vsm.sync.dto.Address();
			dtoAddress.setType(mdmAddress.getType());
			dtoAddress.setId(mdmAddress.getId());
			dtoAddress.setStreet1(mdmAddress.getStreet1());
			dtoAddress.setStreet2(mdmAddress.getStreet2());
			dtoAddress.setCity(mdmAddress.getCity());
			State mdmState = mdmAddress.getState();
			if(null != mdmState){
				dtoAddress.setStateShortName(mdmState.getShortName());
				dtoAddress.setState(mdmState.getName());
			}
			dtoAddress.setPrimary(isPrimary);
			// The country is cast to the mdm Country type to reach the ISO3, numeric and country
			// codes.
			Country country = (Country) mdmAddress.getCountry();
			if(null != country){
				dtoAddress.setCountryISOCode(country.getIso3Code());
				dtoAddress.setCountry(country.getName());
				dtoAddress.setCountryCode(country.getCountryCode());
				dtoAddress.setCountryNumericalCode(country.getNumericalCode());
			}
			dtoAddress.setZip(mdmAddress.getPostalCode());
			dtoAddress.setDataSourceAppId(mdmAddress.getDataSourceAppId());
			Region region = mdmAddress.getRegion();
			if(null != region){
				dtoAddress.setRegionCode(region.getCode());
				dtoAddress.setRegionVsmId(region.getVsmId());
			}
			return  dtoAddress;
		}
	/**
	 * Adds every phone number that is not deleted. A null set adds nothing, and a HashSet gives no
	 * fixed order.
	 */
	private void setSupplierPhones(SupplierOrganizationDTO vsmOrganizationDTO,
				Supplier supplier) {
			Set<SupplierPhoneNumber> phones = supplier.getPhoneNumbers();
			if ( phones == null)
				return;
			
			for(SupplierPhoneNumber supplierPhone :phones){
				// skip deleted phone numbers
				if(supplierPhone.getRecordState().equals(SupplierPhoneNumber.RECORD_STATE_DELETED)) {
					continue;
				}
				// A number is primary if it equals either the supplier's primary phone or its
				// primary fax, matched by the number's equals method.
				vsmOrganizationDTO.addPhoneNumber(convertPhone(supplierPhone, 
						supplierPhone.equals(supplier.getPrimaryPhoneNumber()) || supplierPhone.equals(supplier.getPrimaryFaxNumber())? true : false));
				
			}
		}
	/**
	 * Copies the id, source application id, number and type into a Phone, and returns null when
	 * given null.
	 */
	private static Phone convertPhone(SupplierPhoneNumber supplierPhoneNumber,
			boolean isPrimary) {
         if (supplierPhoneNumber !=null){
			 Phone phone = new Phone();
			 phone.setId(supplierPhoneNumber.getId());
			 phone.setDataSourceAppId(supplierPhoneNumber.getDataSourceAppId());
			 phone.setPhoneNumber(supplierPhoneNumber.getNumber());
			 phone.setType(supplierPhoneNumber.getType());
			 phone.setPrimary(isPrimary);
			 return phone;
		 } 
		return null;
	}
}
