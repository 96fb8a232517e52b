/*
 * Exposes create, read, update and delete operations for Category records as methods that take and
 * return plain strings, built on the inherited AbstractWebService. Each method first passes every
 * argument to setValue under a fixed key, starting with the user and password. Only after all
 * values are set does it call the matching inherited do-method, and it returns that method's
 * string result unchanged. The constructor fixes the record definition and the form class name.
 */
package com.jalvolio.service.category;

import com.jalvolio.model.mdm.Category;
import com.jalvolio.service.AbstractWebService;

public class CategoryService10 extends AbstractWebService<Category> {
	
    public CategoryService10() {
    	// The form is named by a fully qualified class-name string rather than a class reference,
    	// so the compiler does not check it; moving or renaming that form class means editing this
    	// literal by hand.
    	super(Category.DEFINITION, "com.jalvolio.app.mdm.category.CategoryForm");
    }
    
    /**
     * Create takes no locator, unlike the other three operations; the last argument is stored
     * under additionalData. Every key is a string literal, so a misspelt key still compiles.
     */
    public String createCategory(String _user, String _password, String _code, String _dataSource, String _description, String _keywords, String _masterRecord, String _name, String _parent, String _vsmId, String _additionalData) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("code", _code);
    	setValue("dataSource", _dataSource);
    	setValue("description", _description);
    	setValue("keywords", _keywords);
    	setValue("masterRecord", _masterRecord);
    	setValue("name", _name);
    	setValue("parent", _parent);
    	setValue("vsmId", _vsmId);
    	setValue("additionalData", _additionalData);
    	return doCreate();
    }

    /**
     * Read stages the same field keys as update, but its last argument goes under
     * additionalAttributesToReturn instead of additionalData.
     */
    public String readCategories(String _user, String _password, String _locator, String _code, String _dataSource, String _description, String _keywords, String _masterRecord, String _name, String _parent, String _vsmId, String _additionalAttributesToReturn) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("locator", _locator);
    	setValue("code", _code);
    	setValue("dataSource", _dataSource);
    	setValue("description", _description);
    	setValue("keywords", _keywords);
    	setValue("masterRecord", _masterRecord);
    	setValue("name", _name);
    	setValue("parent", _parent);
    	setValue("vsmId", _vsmId);
    	setValue("additionalAttributesToReturn", _additionalAttributesToReturn);
    	return doRead();
    }
 
    public String updateCategory(String _user, String _password, String _locator, String _code, String _dataSource, String _description, String _keywords, String _masterRecord, String _name, String _parent, String _vsmId, String _additionalData) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("locator", _locator);
    	setValue("code", _code);
    	setValue("dataSource", _dataSource);
    	setValue("description", _description);
    	setValue("keywords", _keywords);
    	setValue("masterRecord", _masterRecord);
    	setValue("name", _name);
    	setValue("parent", _parent);
    	setValue("vsmId", _vsmId);
    	setValue("additionalData", _additionalData);
    	return doUpdate();
    }

    /**
     * Delete stages only the credentials and the locator; no field values are set before doDelete
     * runs.
     */
    public String deleteCategory(String _user, String _password, String _locator) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("locator", _locator);
    	return doDelete();
    }

}
