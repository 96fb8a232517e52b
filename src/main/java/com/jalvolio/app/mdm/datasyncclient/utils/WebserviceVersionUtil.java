package com.jalvolio.app.mdm.datasyncclient.utils;

import com.jalvolio.app.mdm.datasyncclient.utils.interfaces.SupplierProcessorInterface;
import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.module.service.wsdl.WSDLUtil;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.Mode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javassist.Modifier;

/**
 * This utility will provide the classname in order to instantiate
 * a class that has versioning on its package (i.e. instantiate
 * a specific version of Supplier or InternalContact).
 * 
 * The package used corresponds to the highest installed version
 * of the webservices library.
 */
public class WebserviceVersionUtil {
	private static final Logger s_log = Logger.getLogger(WebserviceVersionUtil.class);
	/**
	 * Stays empty unless a valid version is found. Names built from it are then bare relative
	 * names.
	 */
	private String _classNameUpToVersion = "";
	private boolean _validWebserviceInstalled = false;

	/**
	 * Must keep the form "v" plus dot-separated numbers, because isHigherVersion strips the first
	 * character and compares the parts numerically.
	 */
	public static final String minimumVersion = "v10.1.0.0";

	//contains a hashmap of methods keyed by the attribute name they set
	private static Map<String, Map<String, Method>> setterMapsByClassName = new HashMap<String, Map<String, Method>>();

	/**
	 * Constructor for this class
	 * 
	 * This will create an instance of this class and based on the versions
	 * of installed webservices packages, it will figure out which is the
	 * most up to date and store the versioned package string for use later.
	 */
	public WebserviceVersionUtil() {
		// Unit tests take the version from the system property and never query the installed
		// webservices. Without the property, the utility stays invalid with an empty package.
		if(Mode.isUnitTest()) { //->Running unit tests
			//In Unit Test, check for unittest.webservice.version
			String wsVersion = System.getProperty("unittest.webservice.version");
			if(wsVersion != null && !isHigherVersion(wsVersion, minimumVersion)) {
				//set the version number.
				_classNameUpToVersion = "com.ibm.melnenix.ssm.service." + wsVersion.replace('.', '_') + ".";
				_validWebserviceInstalled = true;
			}

			//->Otherwise don't bother checking the versions, they aren't in our jars.
			return;
		}

		// When nothing is installed, the fields keep their defaults: an empty package and no valid
		// install.
		List<WSDLUtil> installedWebservices = WSDLUtil.getInstalledWebservices();
		//If the size of the list is > 0 then something is installed
		if(installedWebservices.size() == 0) {
			//In this case there were no valid webservices installed on this system.
			return;
		}

		//here is here there are webservices installed, find out which one to use.
		WSDLUtil highestVersion = installedWebservices.get(0);
		// The first element is compared with itself, which returns false. On equal versions the
		// earlier entry is kept.
		for(WSDLUtil wsdlUtil : installedWebservices) {
			//Compare the versions on the wsdlUtil, if our holding variable
			//is a lower version number, then replace it.
			if(isHigherVersion(highestVersion.getVersion(), wsdlUtil.getVersion())) {
				highestVersion = wsdlUtil;
			}
		}

		//This checks to see that the webservices version is high enough for integration
		if(isHigherVersion(highestVersion.getVersion(), minimumVersion)) {
			//The version is NOT high enough.
			s_log.warn("Supplier synchronization utility invoked but the installed version of webservices is not supported. Please install webservices " + minimumVersion + " or later");
		} else {
			//Here there are valid webservices installed on the system.
			_validWebserviceInstalled = true;
			// Dots become underscores to form a package segment. The trailing dot lets relative
			// class names be appended directly.
			_classNameUpToVersion = "com.ibm.melnenix.ssm.service." + highestVersion.getVersion().replace('.', '_') + ".";
		}
	}

	/**
	 * Returns whether there was a webservices version installed.
	 * @return true if there was a valid webservice version installed;
	 * false if no version was found
	 */
	public boolean isValidWebserviceVersionInstalled() {
		return _validWebserviceInstalled;
	}

	/**
	 * This will return the package name of the highest version of
	 * the installed webservices library.
	 *     i.e. com.ibm.melnenix.ssm.service.v10_1_0_0.
	 *          com.ibm.melnenix.ssm.service.v11_3_0_0.
	 * 
	 * @return a String representing the package of the Melnenix webservices library
	 */
	public String getPackageName() {
		return _classNameUpToVersion;
	}

	private boolean isHigherVersion(String version1, String version2) {
		//cut the v off the front
		version1 = version1.substring(1);
		version2 = version2.substring(1);

		String[] versionNumList1 = version1.split("\\.");
		String[] versionNumList2 = version2.split("\\.");
		for( int i = 0 ; i < versionNumList1.length ; i++ ) {
			Integer num1 = Integer.valueOf(versionNumList1[i]);
			Integer num2 = Integer.valueOf(versionNumList2[i]);
			if(num1 < num2){
				return true;
			}
			else if(num1 > num2) {
				return false;
			}
		}
		//They should have been caught inside the for loop, but just in case
		//if the are euqal, return false.
		return false;
	}

	/**
	 * Creates and returns a new instance of the 
	 * webservice object type passed in based on the parameter
	 * restOfClassName.  Intended to be used to instantiate any 
	 * object in a versioned webservice jar file.
	 *  
	 * @param restOfClassName
	 * @return
	 * @throws RMException
	 */
	private Object instantiateWebserviceObject(String restOfClassName) throws RMException {
		Object webserviceObject = null;//create a variable to hold the Type of object
		if(_validWebserviceInstalled){
			// With no valid install this returns null instead of throwing, so callers of the
			// getters must handle null.
			webserviceObject = ClassUtil.newInstance(_classNameUpToVersion + restOfClassName);
		}
		return webserviceObject;
	}

	/**
	 * This will return an instance of a supplier Processor. This cannot use
	 * the instantiateWebserviceObject since it is parameterized
	 * 
	 * @param sup
	 * @return SupplierProcessorInterface
	 * @throws ClassNotFoundException 
	 * @throws IllegalArgumentException 
	 * @throws SecurityException 
	 * @throws InstantiationException 
	 * @throws IllegalAccessException 
	 * @throws InvocationTargetException 
	 * @throws NoSuchMethodException 
	 */
	public SupplierProcessorInterface getSupplierProcessor(Object sup) throws ClassNotFoundException, IllegalArgumentException, SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		//load the supplierkey, and supplier processor
		Class supplierKeyClass = Class.forName(_classNameUpToVersion + "v10.type.key.SupplierKey");
		// Unlike the getters, this does not check the valid flag. With no valid install the lookup
		// uses the bare relative name.
		Class supplierProcessorClass = Class.forName(_classNameUpToVersion + "supplier.SupplierProcessor");

		//create the a new SupplierProcessor Object that takes the supplierkeyclass as an argument of the constructor
		Object supplierProcessor = supplierProcessorClass.getConstructor(supplierKeyClass).newInstance(sup);
		// The loaded SupplierProcessor must implement SupplierProcessorInterface, or the cast
		// throws ClassCastException. sup must be an instance of the versioned SupplierKey passed
		// to the constructor.
		return (SupplierProcessorInterface) supplierProcessor;
	}

	/**
	 * Returns a new instance of a SupplierKey Object
	 * 
	 * @return
	 * @throws RMException
	 */
	public Object getSupplierKey() throws RMException {
		return instantiateWebserviceObject("v10.type.key.SupplierKey");
	}

	/**
	 * Returns a new instance of a Supplier Object
	 * 
	 * @return
	 * @throws RMException
	 */
	public Object getSupplier() throws RMException {
		return instantiateWebserviceObject("v10.type.Supplier");
	}

	/**
	 * Returns a new instance of an InternalUser Object
	 * 
	 * @return
	 * @throws RMException
	 */
	public Object getInternalUser() throws RMException {
		return instantiateWebserviceObject("v10.type.InternalUser");
	}

	/**
	 * Returns a new instance of an IndustryCodeKey Object
	 * 
	 * @return
	 * @throws RMException
	 */
	public Object getIndustryCodeKey() throws RMException {
		return instantiateWebserviceObject("v10.type.key.IndustryCodeKey");
	}

	/**
	 * Returns a new instance of a DataSourceKey Object
	 * 
	 * @return
	 * @throws RMException
	 */
	public Object getDataSourceKey() throws RMException {
		return instantiateWebserviceObject("v10.type.key.DataSourceKey");
	}

	/**
	 * Returns a new instance of a CountryKey Object
	 * 
	 * @return
	 * @throws RMException
	 */
	public Object getCountryKey() throws RMException {
		// Country, state and currency keys live directly under type.key, not under the v10
		// subpackage.
		return instantiateWebserviceObject("type.key.CountryKey");
	}

	/**
	 * Returns a new instance of a POBoxAddress Object
	 * 
	 * @return
	 * @throws RMException
	 */
	public Object getPOBoxAddress() throws RMException {
		return instantiateWebserviceObject("v10.type.POBoxAddress");
	}

	/**
	 * Returns a new instance of a StreetAddress Object
	 * 
	 * @return
	 * @throws RMException
	 */
	public Object getStreetAddress() throws RMException {
		return instantiateWebserviceObject("v10.type.StreetAddress");
	}	
	/**
	 * Returns a new instance of a StateKey Object
	 * 
	 * @return
	 * @throws RMException
	 */
	public Object getStateKey() throws RMException {
		return instantiateWebserviceObject("type.key.StateKey");
	}

	/**
	 * Returns a new instance of a PhoneNumber Object
	 * 
	 * @return
	 * @throws RMException
	 */
	public Object getPhoneNumber() throws RMException {
		return instantiateWebserviceObject("v10.type.PhoneNumber");
	}

	/**
	 * Returns a new instance of an ExternalUser Object
	 * 
	 * @return
	 * @throws RMException
	 */
	public Object getExternalUser() throws RMException {
		return instantiateWebserviceObject("v10.type.ExternalUser");
	}

	/**
	 * Returns a new instance of a CurrencyKey Object
	 * 
	 * @return
	 * @throws RMException
	 */
	public Object getCurrencyKey() throws RMException {
		return instantiateWebserviceObject("type.key.CurrencyKey");
	}

	/**
	 * Returns a new instance of an InternalContact Object
	 * 
	 * @return
	 * @throws RMException 
	 */
	public Object getInternalContact() throws RMException {
		return instantiateWebserviceObject("v10.type.InternalContact");
	}

	/**
	 * Returns a new instance of an ExternalContact Object
	 * 
	 * @return
	 * @throws RMException
	 */
	public Object getExternalContact() throws RMException {
		return instantiateWebserviceObject("v10.type.ExternalContact");
	}

	/**Returns a new instance of an contact Object
	 * This type is not in the version '10' package
	 * 
	 * @return
	 * @throws RMException
	 */
	public Object getContact() throws RMException {
		return instantiateWebserviceObject("type.Contact");
	}

	/**
	 * Sets a value on a webservice object by invoking the public setter
	 * matching the attribute name. Setters are looked up by reflection
	 * and cached per class.
	 * 
	 * @param wsPojo the object whose methods will be invoked
	 * @param attributeName the name of the attribute that needs to be set,
	 * i.e. the setter name without the "set" prefix
	 * @param value the value that needs to be set; nothing is done if null
	 * @throws RMException
	 */
	public void setWebserviceObjectValue(Object wsPojo, String attributeName, Object value) throws RMException {
		// A null value is ignored, so this method can never set an attribute to null.
		if(value == null) {
			//dont bother executing anything here
			return;
		}

		// The setter cache is static and keyed by class name, so it is shared by every instance
		// and built once per class.
		Map<String, Method> settersByAttributeName = setterMapsByClassName.get(wsPojo.getClass().getName());
		if(settersByAttributeName == null) {
			settersByAttributeName = new HashMap<String, Method>();
			for(Method method : wsPojo.getClass().getMethods()) {
				if(method.getName().startsWith("set") && Modifier.isPublic(method.getModifiers())) {
					// The key is the method name without "set", so attributeName must match its
					// case, e.g. "Name" for setName. With overloaded setters only one per name is
					// kept.
					settersByAttributeName.put(method.getName().substring(3), method);
				}
			}
			setterMapsByClassName.put(wsPojo.getClass().getName(), settersByAttributeName);
		}

		// An unknown attribute gives a null setter. The resulting NullPointerException is caught
		// below and rethrown as RMException, as is a value whose type does not match the
		// parameter.
		Method setter = settersByAttributeName.get(attributeName);
		try {
			setter.invoke(wsPojo, new Object[]{value});
		} catch (Exception e) {
			s_log.error("Error while invoking setter for " + wsPojo.getClass().getName() + "." + attributeName);
			throw new RMException(e);
		}
	}
}
