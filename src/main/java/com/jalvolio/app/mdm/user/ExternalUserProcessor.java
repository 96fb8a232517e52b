/*
 * Turns an external user record into stored user data. create checks the required fields and, when
 * no supplier is passed, takes one from the DTO's first product. It then saves a new user along
 * with an account link, contact, HR info and optionally a suite application. update finds an
 * existing user by user name and merges the DTO into its contact, HR info and preferences. Both
 * methods lazily build an admin-authenticated application instance, kept in a shared field, whose
 * user and account stamp the new records. They only call saveOrUpdate, so committing, rolling back
 * and disposing are left to the caller through the public methods.
 */
package com.jalvolio.app.mdm.user;

import com.melnenix.vsm.sync.dto.Address;
import com.melnenix.vsm.sync.dto.Phone;
import com.melnenix.vsm.sync.dto.Product;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.model.Contact;
import com.jalvolio.model.HrInfo;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.personalization.general.DefaultDateFormatPreference;
import com.jalvolio.personalization.general.DefaultLanguagePreference;
import com.jalvolio.personalization.general.DefaultNumberFormatPreference;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.UuidUtil;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class ExternalUserProcessor {

	/**
	 * Holds the application whose user and account are written as creator and owner of every
	 * record made here; it stays null until createApplicationInstance runs or a caller sets one,
	 * and is cleared by disposeApplicationInstance.
	 */
	private Application _appInstance = null;
	
	public void createApplicationInstance() throws PersistenceException 
	{
		// create and update call this only when no instance is held, so a caller-supplied instance
		// is reused as is.
		AdminUser sysUser = AdminUser.getInstance();
		_appInstance = Application.createAuthenticatedInstance(sysUser);
	}
	
	public void disposeApplicationInstance() 
	{
		// The null check makes repeated disposal harmless: a second call finds the field null and
		// does nothing.
		if (_appInstance != null)
		{
			_appInstance.dispose();
			_appInstance = null;
		}
	}

	public Application getApplicationInstance() {
		return _appInstance;
	}

	public void setApplicationInstance(Application application) {
		_appInstance = application;
	}
	
	public void commitTransaction() throws PersistenceException {
		PersistenceService ps = PersistenceService.getInstance();
		// create and update save only through saveOrUpdate, so their changes are committed only
		// when the caller invokes this.
		ps.commit();
	}
	
	public void rollbackTransaction() {
		PersistenceService.rollbackInstance();
	}
	
	private static final Logger s_log = Logger.getLogger(ExternalUserProcessor.class.getName());
	
	private boolean isEmpty(String param) 
	{
		// Blank counts as empty, because the value is trimmed before comparing: null, "" and "   "
		// all return true.
		if (param == null) return true;
		if ("".equals(param.trim())) return true;
		return false;
	}
	
	public ApplicationUser create(UserDTO userDTO, Supplier supplier)
		throws RMException
	{
		// Contacts, whose type equals the Contact user type name, keep no login name. They are
		// stored with their generated UUID as username and status "None". Other types need a
		// non-blank user name that is not already in use, and are created suspended. A missing
		// first name, last name, email, supplier or user name throws RMException before anything
		// is saved.
		if (_appInstance == null)
		{
			createApplicationInstance();
		}
		
		PersistenceService ps = PersistenceService.getInstance();
		
		if (supplier == null)
		{
			// The supplier comes from the first product only. If there are no products, or the
			// first one has no data source app id or no matching supplier, this ends in the
			// required-supplier error.
			SuiteApplication suiteApplication = getSuiteApplication(userDTO);
			
			if (suiteApplication != null)
			{
				supplier = suiteApplication.getSupplier();
			}
			
			if (supplier == null)
			{
				throw new RMException(Message.OBJECT_IS_REQUIRED_FIELD.args(ApplicationUser.SUPPLIER.getName()));
			}
		}

		String userName = userDTO.getUserName();
		boolean isContact = UserDTO.UserType.Contact.name().equals(userDTO.getType());
		
		if (isContact)
		{
			// Dropping the name here also skips the duplicate-name check below for contacts.
			userName = null;
		}
		else 
		{
			//Verify required fields
			//User Name
			if (isEmpty(userName))
				throw new RMException(Message.OBJECT_IS_REQUIRED_FIELD.args(ApplicationUser.USERNAME.getName()));
			
			// Check if User already exist
			ApplicationUser user = null;
			try {
				// A lookup that throws RMException counts as "not found" and creation goes on;
				// only a returned user stops it with Message.FOUND.
				user = (ApplicationUser) ApplicationUser.findByUsername(userName);
			}catch (RMException rme) {}
			if(user != null)
			{
				s_log.error("ExternalUserProcessor::create USER ALREADY EXISTS");
				throw new RMException(Message.FOUND);
			}
		}
		
		//VSM Contact verification
		//First Name
		if (isEmpty(userDTO.getFirstName()))
			throw new RMException(Message.OBJECT_IS_REQUIRED_FIELD.args(Contact.FIRST_NAME.getName()));
		//Last Name
		if (isEmpty(userDTO.getLastName()))
			throw new RMException(Message.OBJECT_IS_REQUIRED_FIELD.args(Contact.LAST_NAME.getName()));
		//Email
		if (isEmpty(userDTO.getEmailAddress()))
			throw new RMException(Message.OBJECT_IS_REQUIRED_FIELD.args(Contact.EMAIL.getName()));

		// One timestamp serves as both creation and modification date for the user, account link,
		// contact and HR info.
		Date now = new Date();
		
		/*
		 * Create user
		 */
		ApplicationUser user = (ApplicationUser)ApplicationUser.DEFINITION.newInstance();
		user.setCreatedBy(_appInstance.getApplicationUser());
		user.setCreationDate(now);
		user.setModificationDate(now);
		user.setDefaultApplicationAccount(_appInstance.getApplicationAccount());
		user.setPrimaryApplicationGroup(DefaultGroup.getInstance().getAdfGroup().getApplicationGroup());
		user.setDisplayName(userDTO.getFirstName() + " " + userDTO.getLastName());
		String uuId = UuidUtil.newUuid();
		user.setUuId(uuId);

		if (isContact)
		{
			user.setType(ApplicationUser.UserType.External_Contact.name());
			// The UUID doubles as the contact's username, so contacts still get a unique, non-null
			// username.
			user.setUsername(uuId);
			user.setUserStatus("None");
		}
		else 
		{
			user.setType(ApplicationUser.UserType.External_User.name());
			user.setUsername(userName);
			user.setUserStatus(ApplicationUser.SUSPENDED);
		}
			
		user.setSupplier(supplier);

		//set primary contact for the supplier
		if (supplier != null && supplier.getPrimaryContact() == null)
		{
			// The first user created for a supplier that has no primary contact becomes that
			// contact.
			supplier.setPrimaryContact(user);
		}
	
        //Application User Account
        ApplicationUserAccount appUserAcct = ApplicationUserAccount.DEFINITION.newInstance();
        appUserAcct.setCreatedBy(_appInstance.getApplicationUser());
        appUserAcct.setCreationDate(now);
        appUserAcct.setModificationDate(now);
        appUserAcct.setUser(user);
        appUserAcct.setAccount(_appInstance.getApplicationAccount());
        // The child records are saved before the user and linked to it in memory afterwards; the
        // final save of the user stores those links.
        ps.saveOrUpdate(appUserAcct);
		
		//VSM Contact
        com.jalvolio.model.mdm.Contact contact = (com.jalvolio.model.mdm.Contact)Contact.DEFINITION.newInstance();
		contact.setCreatedBy(_appInstance.getApplicationUser());
		contact.setCreationDate(now);
		contact.setModificationDate(now);
		contact.setSalutation(userDTO.getSalutation());
		contact.setTitle(userDTO.getBusinessTitle());
		contact.setFirstName(userDTO.getFirstName());
		contact.setMiddleName(userDTO.getMiddleName());
		contact.setLastName(userDTO.getLastName());
		contact.setEmail(userDTO.getEmailAddress());
		// Only the first address and the recognised phone types are copied; see the helpers below.
		setAddresses(userDTO, contact);
		setPhones(userDTO, contact);
		contact.setUser(user);
		ps.saveOrUpdate(contact);
		
		// HR Info
		HrInfo hrInfo = HrInfo.DEFINITION.newInstance();
		hrInfo.setOwnerAccount(_appInstance.getApplicationAccount());
		hrInfo.setCreatedBy(_appInstance.getApplicationUser());
		hrInfo.setCreationDate(now);
		hrInfo.setModificationDate(now);
		hrInfo.setFirstName(userDTO.getFirstName());
		hrInfo.setMiddleName(userDTO.getMiddleName());
		hrInfo.setLastName(userDTO.getLastName());
		hrInfo.setEmailAddress(userDTO.getEmailAddress());
		hrInfo.setUser(user);
		ps.saveOrUpdate(hrInfo);
		
		SuiteApplication suiteApplication = null;
		List<Product> products = userDTO.getProducts();
		if (products != null)
		{
			for(Product product : products)
			{
				String suiteAppName = product.getSuiteApp();
				// Only the first product named "SLM" creates a suite application here, copying its
				// enabled flag and first day of the week; the break ignores any later SLM
				// products.
				if ("SLM".equals(suiteAppName))
				{
					// Suite Application
					suiteApplication = SuiteApplication.DEFINITION.newInstance();
					suiteApplication.setName(suiteAppName);
					suiteApplication.setSupplier(supplier);
					suiteApplication.setEnabled(product.getEnabled());
					suiteApplication.setFirstDayOfTheWeekPref(product.getFirstDayOfTheWeek());
					suiteApplication.setUser(user);
					ps.saveOrUpdate(suiteApplication);
					break;
				}
			}
		}
		
		// without an SLM product, fall back to a SuiteApplication named after the supplier's data source
		if ((suiteApplication == null) 
				&& supplier.getDataSource() != null)
		{
			String suiteAppName = supplier.getDataSource().getName();
			suiteApplication = SuiteApplication.DEFINITION.newInstance();
			suiteApplication.setName(suiteAppName);
			suiteApplication.setSupplier(supplier);
			// Only when isContactType() is true is the fallback application enabled; for other
			// users the enabled flag is left at whatever the new instance holds.
			if (user.isContactType())
			{
				suiteApplication.setEnabled(true);
			}

			suiteApplication.setUser(user);
			ps.saveOrUpdate(suiteApplication);
		}
			
		user.addApplicationUserAccount(appUserAcct);
		user.setContact(contact);
		user.setHrInfo(hrInfo);
		if (suiteApplication != null)
		{
			user.addApplication(suiteApplication);
		}
		
		// For contact users this returns at once, so no language or format is set.
		setUserPreferences(userDTO, user);

		ps.saveOrUpdate(user);
		
		return user;
	}	
	
	public void update(UserDTO userDTO)
		throws RMException
	{
		// Only a null user name is rejected here; a blank one goes on to the lookup. A failing
		// lookup is logged and rethrown unchanged, so nothing is modified.
		if (_appInstance == null)
		{
			createApplicationInstance();
		}
		
		PersistenceService ps = PersistenceService.getInstance();
		ApplicationUser user = null;
		String userName = userDTO.getUserName();
		
		if (userName == null)
		{
			throw new RMException(Message.OBJECT_IS_REQUIRED_FIELD.args(ApplicationUser.USERNAME.getName()));
		}
		
		// Check if User exists
		try 
		{
			user = (ApplicationUser) ApplicationUser.findByUsername(userName);
		}
		catch (RMException rme) 
		{
			s_log.error("ExternalUserProcessor::update USER DOES NOT EXIST");
			throw rme;
		}
		
		Date now = new Date();
		user.setModificationDate(now);
		
		com.jalvolio.model.mdm.Contact contact = (com.jalvolio.model.mdm.Contact)user.getContact();
		// First name, last name and email keep their stored values when the DTO value is blank.
		// For example, a stored first name "Ana" and a DTO value of "  " leaves "Ana". Salutation,
		// title and middle name are overwritten even when the DTO value is null.
		String firstName = contact.getFirstName();
		if (!isEmpty(userDTO.getFirstName()))
		{
			firstName = userDTO.getFirstName();
		}
		
		String lastName = contact.getLastName();
		if (!isEmpty(userDTO.getLastName()))
		{
			lastName = userDTO.getLastName();
		}
		
		String email = contact.getEmail();
		if (!isEmpty(userDTO.getEmailAddress()))
		{
			email = userDTO.getEmailAddress();
		}
		
		// The display name is rebuilt from the merged names, so it follows whichever of stored or
		// incoming values won.
		user.setDisplayName(firstName + " " + lastName);
		
		contact.setModificationDate(now);
		contact.setSalutation(userDTO.getSalutation());
		contact.setTitle(userDTO.getBusinessTitle());
		contact.setFirstName(firstName);
		contact.setMiddleName(userDTO.getMiddleName());
		contact.setLastName(lastName);
		contact.setEmail(email);
		// An empty address list or a missing phone type leaves the stored values as they are,
		// since both helpers write only what the DTO supplies.
		setAddresses(userDTO, contact);
		setPhones(userDTO, contact);
		
		ps.saveOrUpdate(contact);
		
		// create always attaches HR info, so users created there have a record to update.
		HrInfo hrInfo = user.getHrInfo();
		hrInfo.setModificationDate(now);
		hrInfo.setFirstName(firstName);
		hrInfo.setMiddleName(userDTO.getMiddleName());
		hrInfo.setLastName(lastName);
		hrInfo.setEmailAddress(email);
		
		ps.saveOrUpdate(hrInfo);
		
		setUserPreferences(userDTO, user);
		
		ps.saveOrUpdate(user);
	}
		
	private void setAddresses(UserDTO userDTO, com.jalvolio.model.mdm.Contact contact)
		throws RMException
	{
		Address primaryAddress = null;
		List<Address> addresses = userDTO.getAddresses();
		
		// Only the first address in the list is used. Its country is found by code, and the state
		// by short name within that country.
		if (addresses != null && addresses.size() > 0)
		{
			primaryAddress = addresses.get(0);
		
			contact.setAddressLine1(primaryAddress.getStreet1());
			contact.setAddressLine2(primaryAddress.getStreet2());
			contact.setCity(primaryAddress.getCity());
			Country country = Country.getCountry(primaryAddress.getCountryCode());
	        contact.setCountryObject(country);
	        State state = State.getState(country, primaryAddress.getStateShortName());
	        contact.setStateObject(state);
			contact.setPostalCode(primaryAddress.getZip());
			contact.setPoBoxNumber(primaryAddress.getPoBox());
			contact.setPoCity(primaryAddress.getPoCity());
			contact.setPoZip(primaryAddress.getPoZip());
		}
	}
	
	// Set Phone Numbers
	private void setPhones(UserDTO userDTO, com.jalvolio.model.mdm.Contact contact)
	{
		// Each phone is routed by its type name. Main and Alternate set both number and extension,
		// while Fax and Pager set only the number. Unknown or null types are ignored, and a later
		// phone of the same type overwrites an earlier one.
		List<Phone> phones = userDTO.getPhones();
		
		if (phones != null)
		{
			for (Phone phone: phones)
			{
				String type = phone.getType();
				if (UserDTO.PhoneType.Main.name().equals(type))
				{
					contact.setPhone(phone.getPhoneNumber());
					contact.setPhoneExt(phone.getPhoneExtension());
				}
				else if (UserDTO.PhoneType.Alternate.name().equals(type))
				{
					contact.setAlternatePhone(phone.getPhoneNumber());
					contact.setAlternatePhoneExt(phone.getPhoneExtension());
				}
				else if (UserDTO.PhoneType.Fax.name().equals(type))
				{
					contact.setFax(phone.getPhoneNumber());
				}
				else if (UserDTO.PhoneType.Pager.name().equals(type))
				{
					contact.setPager(phone.getPhoneNumber());
				}
			}
		}
		
	}
	
	private void setUserPreferences(UserDTO userDTO, ApplicationUser user)
		throws RMException
	{
		// Each preference is checked by its validateValue before the setter runs, and a null DTO
		// value leaves the stored preference untouched.
		if (user.isContactType()) return;
		
		String languageString = userDTO.getLocale();
		if (languageString != null)
		{
			DefaultLanguagePreference.validateValue(languageString);
			Language language = Language.valueOf(languageString);
			user.setLanguage(language);
		}

		String dateFormat = userDTO.getDateFormat();
		if (dateFormat != null)
		{
			DefaultDateFormatPreference.validateValue(dateFormat);
			user.setDateFormat(dateFormat);
		}
		
		String numberFormat = userDTO.getNumberFormat();
		if (numberFormat != null)
		{
			DefaultNumberFormatPreference.validateValue(numberFormat);
			user.setNumberFormat(numberFormat);
		}

	}
	
	private SuiteApplication getSuiteApplication(UserDTO userDTO)
	{
		// Builds an unsaved SuiteApplication from the first product only, since the loop returns
		// on its first pass. Supplier and enabled are set only when that product has a data source
		// app id and a supplier matches it in the data source named after the product's suite app.
		// A null or empty product list gives null.
		List<Product> products = userDTO.getProducts();
		if (products != null)
		{
			for(Product product : products)
			{
				String suiteAppName = product.getSuiteApp();
				SuiteApplication suiteApplication = 
					SuiteApplication.DEFINITION.newInstance();
				suiteApplication.setName(suiteAppName);
				
				if (product.getDataSourceAppId() != null)
				{
					// Look up the supplier by its id in the product's data source
					DataSource dataSource = DataSource.findByName(suiteAppName);
					Supplier supplier = findByDataSourceAppId(dataSource, 
							String.valueOf(product.getDataSourceAppId()));
					
					if (supplier != null)
					{
						suiteApplication.setSupplier(supplier);
						suiteApplication.setEnabled(product.getEnabled());
					}
				}
					
				if ("SLM".equals(suiteAppName))
				{
					suiteApplication.setFirstDayOfTheWeekPref(product.getFirstDayOfTheWeek());
				}

				return suiteApplication;
			}
		}
		
		return null;
	}
	
	public Supplier findByDataSourceAppId(DataSource dataSource, String dataSourceAppId) 
	{
	    // Both conditions must hold. If several suppliers match, the first row the query returns
	    // is used; with none, the result is null.
	    ObjectList<Supplier> resultObjects = Supplier.DEFINITION
	        .select()
	        .where(Supplier.DATA_SOURCE_APP_ID.isEqualTo(dataSourceAppId))
	        .and(Supplier.DATA_SOURCE.isEqualTo(dataSource))
	        .execute();

	    if (resultObjects.isEmpty()) 
	    {
	    	return null;
	    }

	    return resultObjects.get(0);
	}
}
