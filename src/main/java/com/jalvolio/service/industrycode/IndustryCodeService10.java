/*
 * Exposes create, read, update and delete operations for IndustryCode records through the
 * inherited AbstractWebService. Each method stages its string arguments with setValue under fixed
 * keys, credentials first. It then calls the matching inherited do-method and returns its string
 * result unchanged. The record fields handled are code, description, name, parent and type.
 */
package com.jalvolio.service.industrycode;

import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.service.AbstractWebService;

public class IndustryCodeService10 extends AbstractWebService<IndustryCode> {
	
    public IndustryCodeService10() {
    	// The form is referenced by a class-name string, so the compiler does not check that it
    	// exists.
    	super(IndustryCode.DEFINITION, "com.jalvolio.app.mdm.industrycode.IndustryCodeForm");
    }
    
    /**
     * Create takes no locator; the five fields are staged in the same order used by read and
     * update, followed by additionalData.
     */
    public String createIndustryCode(String _user, String _password, String _code, String _description, String _name, String _parent, String _type, String _additionalData) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("code", _code);
    	setValue("description", _description);
    	setValue("name", _name);
    	setValue("parent", _parent);
    	setValue("type", _type);
    	setValue("additionalData", _additionalData);
    	return doCreate();
    }

    /**
     * Read differs from update only in its last key, additionalAttributesToReturn instead of
     * additionalData.
     */
    public String readIndustryCodes(String _user, String _password, String _locator, String _code, String _description, String _name, String _parent, String _type, String _additionalAttributesToReturn) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("locator", _locator);
    	setValue("code", _code);
    	setValue("description", _description);
    	setValue("name", _name);
    	setValue("parent", _parent);
    	setValue("type", _type);
    	setValue("additionalAttributesToReturn", _additionalAttributesToReturn);
    	return doRead();
    }
 
    public String updateIndustryCode(String _user, String _password, String _locator, String _code, String _description, String _name, String _parent, String _type, String _additionalData) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("locator", _locator);
    	setValue("code", _code);
    	setValue("description", _description);
    	setValue("name", _name);
    	setValue("parent", _parent);
    	setValue("type", _type);
    	setValue("additionalData", _additionalData);
    	return doUpdate();
    }

    /**
     * Delete needs just the credentials and the locator.
     */
    public String deleteIndustryCode(String _user, String _password, String _locator) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("locator", _locator);
    	return doDelete();
    }

}
