/*
 * Exposes create, read, update and delete operations for Organization records through the
 * inherited AbstractWebService. Besides the top-level code, description, name and parent, each
 * record carries nested organizationDetail fields. These are staged under dotted keys such as
 * organizationDetail.city, while their parameters drop the dot, as in _organizationDetailcity.
 * Each method calls setValue for every argument, credentials first, before the matching inherited
 * do-method, whose string result it returns unchanged. The constructor fixes the Organization
 * definition and the form class name.
 */
package com.jalvolio.service.organization;

import com.jalvolio.model.org.Organization;
import com.jalvolio.service.AbstractWebService;

public class OrganizationService10 extends AbstractWebService<Organization> {
	
    public OrganizationService10() {
    	// This form sits under a gateway package path unlike the other record forms, and is named
    	// only by this string.
    	super(Organization.DEFINITION, "com.jalvolio.app.gateway.org.OrganizationForm");
    }
    
    /**
     * Takes 21 strings: user, password, code, description, name, 14 organizationDetail fields,
     * parent and additionalData. Every detail key is a dotted string built by hand, so each one
     * must keep the organizationDetail prefix and the exact field spelling.
     */
    public String createOrganization(String _user, String _password, String _code, String _description, String _name, String _organizationDetailadditionalCode, String _organizationDetailaddressLine1, String _organizationDetailaddressLine2, String _organizationDetailcity, String _organizationDetailcountry, String _organizationDetailemail, String _organizationDetailfax, String _organizationDetailhomePage, String _organizationDetailphone, String _organizationDetailpoBoxNumber, String _organizationDetailpoCity, String _organizationDetailpoZip, String _organizationDetailstate, String _organizationDetailzip, String _parent, String _additionalData) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("code", _code);
    	setValue("description", _description);
    	setValue("name", _name);
    	// Create and update stage additionalCode, but readOrganizations has no parameter for it,
    	// so the read list below starts at addressLine1.
    	setValue("organizationDetail.additionalCode", _organizationDetailadditionalCode);
    	setValue("organizationDetail.addressLine1", _organizationDetailaddressLine1);
    	setValue("organizationDetail.addressLine2", _organizationDetailaddressLine2);
    	setValue("organizationDetail.city", _organizationDetailcity);
    	setValue("organizationDetail.country", _organizationDetailcountry);
    	setValue("organizationDetail.email", _organizationDetailemail);
    	setValue("organizationDetail.fax", _organizationDetailfax);
    	setValue("organizationDetail.homePage", _organizationDetailhomePage);
    	setValue("organizationDetail.phone", _organizationDetailphone);
    	setValue("organizationDetail.poBoxNumber", _organizationDetailpoBoxNumber);
    	setValue("organizationDetail.poCity", _organizationDetailpoCity);
    	setValue("organizationDetail.poZip", _organizationDetailpoZip);
    	setValue("organizationDetail.state", _organizationDetailstate);
    	setValue("organizationDetail.zip", _organizationDetailzip);
    	// parent is staged after the detail block; moving it only changes the order of setValue
    	// calls, not the key it is stored under.
    	setValue("parent", _parent);
    	setValue("additionalData", _additionalData);
    	return doCreate();
    }

    /**
     * Takes 21 strings: the credentials, the locator, code, description, name, 13
     * organizationDetail fields (every detail field except additionalCode), parent and
     * additionalAttributesToReturn. A caller that lines up its arguments with create's order would
     * shift every detail value by one position.
     */
    public String readOrganizations(String _user, String _password, String _locator, String _code, String _description, String _name, String _organizationDetailaddressLine1, String _organizationDetailaddressLine2, String _organizationDetailcity, String _organizationDetailcountry, String _organizationDetailemail, String _organizationDetailfax, String _organizationDetailhomePage, String _organizationDetailphone, String _organizationDetailpoBoxNumber, String _organizationDetailpoCity, String _organizationDetailpoZip, String _organizationDetailstate, String _organizationDetailzip, String _parent, String _additionalAttributesToReturn) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("locator", _locator);
    	setValue("code", _code);
    	setValue("description", _description);
    	setValue("name", _name);
    	// The detail keys follow the same order as in create, starting one field later.
    	setValue("organizationDetail.addressLine1", _organizationDetailaddressLine1);
    	setValue("organizationDetail.addressLine2", _organizationDetailaddressLine2);
    	setValue("organizationDetail.city", _organizationDetailcity);
    	setValue("organizationDetail.country", _organizationDetailcountry);
    	setValue("organizationDetail.email", _organizationDetailemail);
    	setValue("organizationDetail.fax", _organizationDetailfax);
    	setValue("organizationDetail.homePage", _organizationDetailhomePage);
    	setValue("organizationDetail.phone", _organizationDetailphone);
    	setValue("organizationDetail.poBoxNumber", _organizationDetailpoBoxNumber);
    	setValue("organizationDetail.poCity", _organizationDetailpoCity);
    	setValue("organizationDetail.poZip", _organizationDetailpoZip);
    	setValue("organizationDetail.state", _organizationDetailstate);
    	setValue("organizationDetail.zip", _organizationDetailzip);
    	setValue("parent", _parent);
    	setValue("additionalAttributesToReturn", _additionalAttributesToReturn);
    	return doRead();
    }
 
    /**
     * Takes 22 strings: the create list plus a locator after the password, in the same order.
     * Since all of them are Strings, the 14 adjacent detail arguments can be swapped by a caller
     * without any compile error.
     */
    public String updateOrganization(String _user, String _password, String _locator, String _code, String _description, String _name, String _organizationDetailadditionalCode, String _organizationDetailaddressLine1, String _organizationDetailaddressLine2, String _organizationDetailcity, String _organizationDetailcountry, String _organizationDetailemail, String _organizationDetailfax, String _organizationDetailhomePage, String _organizationDetailphone, String _organizationDetailpoBoxNumber, String _organizationDetailpoCity, String _organizationDetailpoZip, String _organizationDetailstate, String _organizationDetailzip, String _parent, String _additionalData) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("locator", _locator);
    	setValue("code", _code);
    	setValue("description", _description);
    	setValue("name", _name);
    	setValue("organizationDetail.additionalCode", _organizationDetailadditionalCode);
    	setValue("organizationDetail.addressLine1", _organizationDetailaddressLine1);
    	setValue("organizationDetail.addressLine2", _organizationDetailaddressLine2);
    	setValue("organizationDetail.city", _organizationDetailcity);
    	setValue("organizationDetail.country", _organizationDetailcountry);
    	setValue("organizationDetail.email", _organizationDetailemail);
    	setValue("organizationDetail.fax", _organizationDetailfax);
    	setValue("organizationDetail.homePage", _organizationDetailhomePage);
    	setValue("organizationDetail.phone", _organizationDetailphone);
    	setValue("organizationDetail.poBoxNumber", _organizationDetailpoBoxNumber);
    	setValue("organizationDetail.poCity", _organizationDetailpoCity);
    	setValue("organizationDetail.poZip", _organizationDetailpoZip);
    	setValue("organizationDetail.state", _organizationDetailstate);
    	setValue("organizationDetail.zip", _organizationDetailzip);
    	setValue("parent", _parent);
    	// Update ends with additionalData, as create does, rather than the
    	// additionalAttributesToReturn used by read.
    	setValue("additionalData", _additionalData);
    	return doUpdate();
    }

    /**
     * Delete stages only the credentials and locator; none of the organizationDetail keys are set.
     */
    public String deleteOrganization(String _user, String _password, String _locator) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("locator", _locator);
    	return doDelete();
    }

}
