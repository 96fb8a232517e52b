/*
 * Builds the sync transfer object of an application user. buildDTO loads the user by its key and
 * hands it to convertToUserDTO, which copies identity, names, locale and delete state, then the
 * phones of the linked contact and one product entry per suite application. Load or conversion
 * failures are logged and rethrown unchecked, and getDTO with parameters ignores them and returns
 * the one-argument result.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.vsm.sync.dto.Phone;
import com.melnenix.vsm.sync.dto.Product;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.jalvolio.log.Logger;
import com.jalvolio.model.Contact;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.suiteapplication.SuiteApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserDTOBuilder extends AbstractVsmDTOBuilder<UserDTO> {

	private static final Logger _log = Logger.getLogger(UserDTOBuilder.class.getName());

	/** Builds the UserDTO of a user from its id. */
	@Override
	protected UserDTO buildDTO(String id) {
		try {
			// If findByKey returns null, convertToUserDTO fails on it, and that
			// NullPointerException is logged and rethrown wrapped like any other error.
			ApplicationUser user = (ApplicationUser) ApplicationUser.findByKey(id);
			return convertToUserDTO(user);
		} catch (Exception e) {
			_log.error(e);
			throw new RuntimeException(e);
		}
	}

	/** Copies a user (or contact) into a UserDTO. */
	public UserDTO convertToUserDTO(ApplicationUser user) {
		UserDTO dto = new UserDTO();
		dto.setUserName(user.getUsername());
		dto.setUuId(user.getUuId());
		// The uuid fills both the uuid and the VSM id of the transfer object.
		dto.setVsmId(user.getUuId());
		dto.setType(user.isContactType() ? UserDTO.UserType.Contact.name() : UserDTO.UserType.User.name());
		dto.setExternal(Boolean.valueOf(user.isExternal()));
		dto.setFirstName(user.getFirstName());
		dto.setLastName(user.getLastName());
		dto.setEmailAddress(user.getEmail());
		dto.setDateFormat(user.getDateFormat());
		if (user.getLanguage() != null)
			dto.setLocale(user.getLanguage().toString());
		// Only a deleted record gets an action; other states leave the action unset, and a null
		// state counts as not deleted.
		if (user.getRecordState() != null && user.getRecordState().intValue() == ApplicationUser.RECORD_STATE_DELETED)
			dto.setAction("delete");
		dto.setCreatedOn(user.getCreationDate());
		dto.setUpdatedOn(user.getModificationDate());

		Contact contact = user.getContact();
		if (contact != null) {
			dto.setBusinessTitle(contact.getTitle());
			// The title comes from any contact; salutation and middle name exist only on the mdm
			// Contact subtype, so other contacts leave them unset.
			if (contact instanceof com.jalvolio.model.mdm.Contact) {
				dto.setSalutation(((com.jalvolio.model.mdm.Contact) contact).getSalutation());
				dto.setMiddleName(((com.jalvolio.model.mdm.Contact) contact).getMiddleName());
			}
			List<Phone> phones = new ArrayList<Phone>();
			// Only the main phone is primary, and fax and pager carry no extension; a contact with
			// a phone and a fax but no alternate or pager yields two entries, Main (primary) and
			// Fax.
			addPhone(phones, UserDTO.PhoneType.Main, contact.getPhone(), contact.getPhoneExt(), true);
			addPhone(phones, UserDTO.PhoneType.Alternate, contact.getAlternatePhone(), contact.getAlternatePhoneExt(), false);
			addPhone(phones, UserDTO.PhoneType.Fax, contact.getFax(), null, false);
			addPhone(phones, UserDTO.PhoneType.Pager, contact.getPager(), null, false);
			dto.setPhones(phones);
		}

		// Products are always set, as an empty list when the user has no applications, while
		// phones are set only when a contact exists.
		List<Product> products = new ArrayList<Product>();
		if (user.getApplications() != null) {
			for (SuiteApplication application : user.getApplications()) {
				Product product = new Product();
				product.setSuiteApp(application.getName());
				product.setEnabled(application.isEnabled());
				product.setFirstDayOfTheWeek(application.getFirstDayOfTheWeekPref());
				products.add(product);
			}
		}
		dto.setProducts(products);
		return dto;
	}

	private static void addPhone(List<Phone> phones, UserDTO.PhoneType type, String number, String extension,
			boolean primary) {
		// A null number adds nothing, so the list holds only the numbers the contact has.
		if (number == null)
			return;
		Phone phone = new Phone();
		phone.setType(type.name());
		phone.setPhoneNumber(number);
		phone.setPhoneExtension(extension);
		phone.setPrimary(primary);
		phones.add(phone);
	}

	@Override
	public Class<UserDTO> getEntityType() {
		return UserDTO.class;
	}

	@Override
	public UserDTO getDTO(String id, Map<String, String> parameters) {
		// The parameters are not used.
		return getDTO(id);
	}
}
