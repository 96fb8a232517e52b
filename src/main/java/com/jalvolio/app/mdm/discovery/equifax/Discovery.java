/*
 * Calls the remote discovery web service over SOAP (Apache Axis) and turns its matches into new
 * Supplier objects. execute packs the company fields into a Match_String request, opens the SOAP
 * 1.2 port at the given URL, and attaches a username/password header. It then calls discovery and
 * maps each returned DiscoveryResult through createSupplier. createSupplier builds the supplier's
 * legal address with createAddress and its main phone number with createPhoneNumber.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.app.mdm.discovery.equifax.generated.DiscoveryResult;
import com.jalvolio.app.mdm.discovery.equifax.generated.Discovery_Result;
import com.jalvolio.app.mdm.discovery.equifax.generated.EquifaxCISDMWebServicesLocator;
import com.jalvolio.app.mdm.discovery.equifax.generated.EquifaxCISDMWebServicesSoap_PortType;
import com.jalvolio.app.mdm.discovery.equifax.generated.Match_String;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;

class Discovery {

	private Discovery() {
	}

	static ObjectList<Supplier> execute(String username, String password, String url,
			String companyName, String address, String city, String stateCode,
			String postalCode, String phone, boolean largeBusiness,
			int minimumConfidence)
			throws ServiceException, SOAPException, RemoteException,
			MalformedURLException {

		// postalValidation and returnInputAddress are always sent as "0". largeBusiness only
		// switches its flag string from "0" to "1".
		String postalValidation = "0";
		String returnInputAddress = "0";
		String largeBusinessIndicator = "0";
		if (largeBusiness) {
			largeBusinessIndicator = "1";
		}

		Match_String parameters = new Match_String(companyName, address, city, stateCode,
				postalCode, phone, largeBusinessIndicator, minimumConfidence, postalValidation,
				returnInputAddress);

		EquifaxCISDMWebServicesLocator locator = new EquifaxCISDMWebServicesLocator();
		EquifaxCISDMWebServicesSoap_PortType service = locator
				.getEquifaxCISDMWebServicesSoap12(new URL(url));

		// The port is cast to the Axis Stub so that a SOAP header can be attached. Axis sends
		// headers set on a stub with every later call, so this must happen before discovery is
		// invoked.
		Stub stub = (Stub) service;
		// The first argument is the header's namespace and the second its local name. Username and
		// Password are added as child elements holding the plain text values.
		SOAPHeaderElement soapHeaderElement = new SOAPHeaderElement("EFXDMWS", "AuthHeader");
		SOAPElement usernameElement = soapHeaderElement.addChildElement("Username");
		usernameElement.addTextNode(username);
		SOAPElement passwordElement = soapHeaderElement.addChildElement("Password");
		passwordElement.addTextNode(password);

		stub.setHeader(soapHeaderElement);

		Discovery_Result response = service.discovery(parameters);

		DefaultObjectList<Supplier> suppliers = new DefaultObjectList<Supplier>();

		// A null response or a null result array gives an empty list rather than an error.
		if (response != null) {
			DiscoveryResult[] list = response.getDiscoveryResult();
			if (list != null) {

				for (DiscoveryResult result : list) {
					suppliers.add(createSupplier(result));
				}

			}
		}

		return suppliers;
	}

	private static Supplier createSupplier(DiscoveryResult result) {
		Supplier supplier = Supplier.DEFINITION.newInstance();
		supplier.setLegalName(result.getCompanyName());
		supplier.setLegalAddress(createAddress(result));
		// Concatenating with "" turns the identifier into its string form, whatever type the
		// generated class uses.
		supplier.setEquifaxNumber("" + result.getEFX_ID());
		// The score is the match rate times ten, so a match rate of 8 is stored as a score of 80.
		supplier.setScore(result.getMatch_Rate() * 10);
		// The supplier is passed in so the phone record can point back to its owner. The primary
		// phone stays null when the result has no phone.
		supplier.setPrimaryPhoneNumber(createPhoneNumber(result, supplier));
		return supplier;
	}

	/**
	 * Returns null when the result carries no phone; otherwise returns a record of type "main"
	 * linked to the given supplier.
	 */
	private static SupplierPhoneNumber createPhoneNumber(DiscoveryResult result, Supplier supplier) {
		SupplierPhoneNumber supplierPhoneNumber = null;
		String phoneNumber = result.getPhone();
		if (phoneNumber != null) {
			supplierPhoneNumber = SupplierPhoneNumber.DEFINITION.newInstance();
			supplierPhoneNumber.setSupplier(supplier);
			supplierPhoneNumber.setType("main");
			supplierPhoneNumber.setNumber(phoneNumber);
		}
		return supplierPhoneNumber;
	}
	
	private static Address createAddress(DiscoveryResult result) {
		Address address = Address.DEFINITION.newInstance();
		address.setStreet1(result.getAddress());
		address.setCity(result.getCity());

		// The country is looked up, or created, by the result's ISO3 code. When that yields null,
		// both country and state are left unset, because states are only resolved within a known
		// country.
		Country country = Country.getOrCreateCountry(result.getCountry_ISO3());
		if (country != null) {
			address.setCountry(country);
			State state = country.getOrCreateState(result.getState_Region());
			address.setState(state);
		}
		address.setPostalCode(result.getPostal_Code());
		return address;
	}
}
