/*
 * Copies each organization's address fields into rows of the Address table, for the step from
 * 10.0.2.0.7 to 10.0.2.0.8. doUpgrade joins ORGANIZATION_DETAIL to HIERARCHY and, for every joined
 * row, inserts one primary corporate address. When any PO box field is non-empty, it also inserts
 * a second, non-primary pobox address. Both rows use the hierarchy id as ORGANIZATION_ID and copy
 * the hierarchy's audit columns. The inserts run directly through JDBCUtil, not as queued tasks.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.UuidUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

import java.util.HashMap;

public class UpgradeFrom100207to100208 extends MultiTaskUpgradeHandler
{
	/**
	 * This value goes into ADDRESS_TYPE of the primary address; the PO box row uses the literal
	 * 'pobox' instead.
	 */
	private static final String TYPE_CORPORATETYPE = "corporate";

	public UpgradeFrom100207to100208()
	{
		super(new Version(10, 0, 2, 0, 7), new Version(10, 0, 2, 0, 8));
	}

	@Override
	public void doUpgrade() throws UpgradeException
	{
		// The inner join skips hierarchies without an ORGANIZATION_DETAIL row, so those
		// hierarchies receive no address.
		String getAddressesSql = "select ORGANIZATION_DETAIL.ADDRESS_LINE1, ORGANIZATION_DETAIL.ADDRESS_LINE2, ORGANIZATION_DETAIL.CITY, ORGANIZATION_DETAIL.COUNTRY_CODE, ORGANIZATION_DETAIL.STATE_ID, ORGANIZATION_DETAIL.PO_BOX_NUMBER, ORGANIZATION_DETAIL.PO_CITY, ORGANIZATION_DETAIL.PO_ZIP, ORGANIZATION_DETAIL.ZIP, HIERARCHY.HIERARCHY_ID, HIERARCHY.CREATED_BY, HIERARCHY.CREATION_DATE, HIERARCHY.OWNER_AID, HIERARCHY.RECORD_STATE from ORGANIZATION_DETAIL inner join HIERARCHY on ORGANIZATION_DETAIL.ORGANIZATION_DETAIL_ID = HIERARCHY.ORGANIZATION_DETAIL_ID";
		// One map is reused for every insert and cleared before each one, so no column value
		// carries over from one address into the next.
		HashMap<String, Object> columnValueMap = new HashMap<String, Object>();
		ResultSet results = JDBCUtil.executeQuery(getAddressesSql);
		int rowCount = results.getRowCount();
		for (int i = 0; i < rowCount; i++)
		{
			columnValueMap.clear();
			Row row = results.getRow(i);
			Object createdBy = row.getValue("CREATED_BY");
			Object createDate = row.getValue("CREATION_DATE");
			Object ownerAid = row.getValue("OWNER_AID");
			Object recordState = row.getValue("RECORD_STATE");
			// Each Address row takes a fresh id from ADDRESS_SEQ, so a source row with PO box data
			// uses two sequence values.
			long addressId = SequenceManager.getInstance().getNextSequence("ADDRESS_SEQ");
			columnValueMap.put("ADDRESS_ID", addressId);
			columnValueMap.put("ORGANIZATION_ID", row.getValue("HIERARCHY_ID"));
			columnValueMap.put("CREATED_BY", createdBy);
			columnValueMap.put("CREATION_DATE", createDate);
			columnValueMap.put("OWNER_AID", ownerAid);
			columnValueMap.put("RECORD_STATE", recordState);
			columnValueMap.put("STREET1", row.getValue("ADDRESS_LINE1"));
			columnValueMap.put("STREET2", row.getValue("ADDRESS_LINE2"));
			columnValueMap.put("CITY", row.getValue("CITY"));
			columnValueMap.put("COUNTRY_CODE", row.getValue("COUNTRY_CODE"));
			columnValueMap.put("STATE_ID", row.getValue("STATE_ID"));
			columnValueMap.put("POSTAL_CODE", row.getValue("ZIP"));
			columnValueMap.put("ADDRESS_TYPE", UpgradeFrom100207to100208.TYPE_CORPORATETYPE);
			// The corporate row is the primary address ('1'); the PO box row below is marked '0'.
			columnValueMap.put("PRIMARY", "1");
			// Every inserted row gets its own new UUID in DATASOURCEAPP_ID.
			columnValueMap.put("DATASOURCEAPP_ID", UuidUtil.newUuid());
			JDBCUtil.executeInsert("Address", columnValueMap);
			String poboxNum = (String) row.getValue("PO_BOX_NUMBER");
			String poboxCity = (String) row.getValue("PO_CITY");
			String poboxZip = (String) row.getValue("PO_ZIP");
			// Example: a non-empty PO_CITY alone is enough to create the pobox row, which then
			// carries whatever the other two PO columns hold.
			if ((!StringUtil.isEmptyString(poboxNum)) || (!StringUtil.isEmptyString(poboxCity)) || (!StringUtil.isEmptyString(poboxZip)))
			{
				// The pobox row copies no STREET2, COUNTRY_CODE or STATE_ID, and it stores the PO
				// box number as STREET1.
				columnValueMap.clear();
				addressId = SequenceManager.getInstance().getNextSequence("ADDRESS_SEQ");
				columnValueMap.put("ADDRESS_ID", addressId);
				columnValueMap.put("ORGANIZATION_ID", row.getValue("HIERARCHY_ID"));
				columnValueMap.put("CREATED_BY", createdBy);
				columnValueMap.put("CREATION_DATE", createDate);
				columnValueMap.put("OWNER_AID", ownerAid);
				columnValueMap.put("RECORD_STATE", recordState);
				columnValueMap.put("ADDRESS_TYPE", "pobox");
				columnValueMap.put("PRIMARY", "0");
				columnValueMap.put("DATASOURCEAPP_ID", UuidUtil.newUuid());
				columnValueMap.put("STREET1", poboxNum);
				columnValueMap.put("CITY", poboxCity);
				columnValueMap.put("POSTAL_CODE", poboxZip);
				JDBCUtil.executeInsert("Address", columnValueMap);
			}
		}
	}
}
