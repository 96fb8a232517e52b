/*
 * Shows an organization's addresses in a table with type, street, city, state, country and postal
 * code columns. The query is built on each call from whatever organization is set at that moment,
 * so setOrganization must come before the query is requested for the filter to apply.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;

public class OrganizationAddressTable extends BaseTable
{
	private Organization _organization;
	
	public OrganizationAddressTable()
	{
		super(OrganizationAddress.DEFINITION);
		addColumn(OrganizationAddress.TYPE, true);
		addColumn(OrganizationAddress.STREET1, true);
		addColumn(OrganizationAddress.STREET2);
		addColumn(OrganizationAddress.CITY);
		addColumn(OrganizationAddress.STATE);
		addColumn(OrganizationAddress.COUNTRY);
		addColumn(OrganizationAddress.POSTAL_CODE);
	}
	
	@Override
	public ObjectQuery<? extends Persistent> getDefaultQuery()
	{
		// With no organization set, the base table's own default query is used unchanged.
		if (_organization == null)
		{
			return super.getDefaultQuery();
		}
		// With an organization set, only its addresses whose primary flag is not true are listed.
		ObjectQuery query = null;
		query = OrganizationAddress.select()
				.where(OrganizationAddress.ORGANIZATION.isEqualTo(_organization)
						.and(OrganizationAddress.PRIMARY.isNotEqualTo(true)));
		return query;
	}
	
	public Organization getOrganization()
	{
		return _organization;
	}
	
	public void setOrganization(Organization organization)
	{
		_organization = organization;
	}
}
