/*
 * Limits organization queries to the internal_org type, joined with whatever filter the default
 * manager builds from the owner-account id, and gives new organizations that same type so they
 * pass the filter.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.model.org.Organization;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.DefaultDatasetSecurityManager;

public class OrganizationDatasetSecurityManager extends DefaultDatasetSecurityManager
{
	public OrganizationDatasetSecurityManager()
	{
		super(Organization.ownerAccount().id());
	}
	
	@Override
	public Expression getDatasetExpression(Expression current)
	{
		Expression hierExpr = Organization.TYPE.isEqualTo("internal_org");
		Expression expr = super.getDatasetExpression(current);
		// With no inherited restriction, the type test is returned alone, since calling and() on
		// null would fail.
		if (expr == null)
		{
			return hierExpr;
		}
		return hierExpr.and(expr);
	}
	
	@Override
	public void setDefaults(Persistent object)
	{
		super.setDefaults(object);
		((Organization) object).setType("internal_org");
	}
}
