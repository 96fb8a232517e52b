/*
 * Form service for the organization definition that declares organizationDetail as its only
 * dependent entity, building a new list on each call.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.org.Organization;
import com.jalvolio.service.AbstractFormService;

import java.util.ArrayList;
import java.util.List;

public class OrganizationFormService extends AbstractFormService
{
	public OrganizationFormService()
	{
		super(Organization.DEFINITION);
	}

	protected List getDependentEntities()
	{
		List<Attribute> entities = new ArrayList<Attribute>();
		entities.add(Organization.organizationDetail());
		return entities;
	}
}
