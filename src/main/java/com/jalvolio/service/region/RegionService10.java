/*
 * Provides create, read, update and delete operations for Region records: each method stages its
 * String arguments as named values through setValue and returns whatever String the matching base
 * do method produces. The constructor binds the service to Region.DEFINITION and a form class name
 * given as text.
 */
package com.jalvolio.service.region;

import com.jalvolio.model.Region;
import com.jalvolio.service.AbstractWebService;

@SuppressWarnings("unchecked")
public class RegionService10 extends AbstractWebService<Region>{	

	public RegionService10() {
		super(Region.DEFINITION, "com.jalvolio.app.mdm.region.RegionForm");
	}

	public String createRegion(String user, String password, String code, String description, String name, String parent, String additionalData) {
		setValue("user", user);
		setValue("password", password);
		setValue("code", code);
		setValue("description", description);
		setValue("name", name);
		// parent is passed as an unchecked String like every other value; this class does not
		// check that it names an existing region.
		setValue("parent", parent);
		setValue("additionalData", additionalData);
		return doCreate();
	}
	/**
	 * Adds locator after the credentials and ends with additionalAttributesToReturn instead of
	 * additionalData; the other keys match createRegion.
	 */
	public String readRegions(String user, String password, String locator, String code, String description, String name, String parent, String additionalAttributesToReturn) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		setValue("code", code);
		setValue("description", description);
		setValue("name", name);
		setValue("parent", parent);
		setValue("additionalAttributesToReturn", additionalAttributesToReturn);
		return doRead();
	}
	public String updateRegion(String user, String password, String locator, String code, String description, String name, String parent, String additionalData) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		setValue("code", code);
		setValue("description", description);
		setValue("name", name);
		setValue("parent", parent);
		setValue("additionalData", additionalData);
		return doUpdate();
	}
	public String deleteRegion(String user, String password, String locator) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		return doDelete();
	}
}
