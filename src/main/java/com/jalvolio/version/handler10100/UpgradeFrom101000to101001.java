/*
 * Moves four named countries to new regions by region code. doUpgrade pairs each country with the
 * code at the same index. updateRegion looks up that region's HIERARCHY_ID and writes it to
 * country.region_id. If a code matches zero rows or more than one, an error is logged, that
 * country is skipped, and the loop goes on.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.log.Logger;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101000to101001 extends MultiTaskUpgradeHandler {

	// ======================================================================
	// Private static variable
	// ======================================================================
	private static final String s_selectSql = "select HIERARCHY_ID from HIERARCHY where HIERARCHY_TYPE = 'region' and code = '";
	private static final String s_updateSql = "update country set region_id = ? where name = ?";

	public static final Logger s_log = Logger.getLogger(UpgradeFrom101000to101001.class.getName());

	public UpgradeFrom101000to101001() {
		super(new Version(10, 1, 0, 0, 0), new Version(10, 1, 0, 0, 1));
	}



	@Override
	public void doUpgrade() throws UpgradeException {
		String[] countries = new String[]{"Democratic People's Republic of Korea", "Dominica", "Dominican Republic", "Iran (Islamic Republic of)"};
		// This array must stay index-aligned with countries; Dominica and Dominican Republic both
		// map to 029.
		String[] regions = new String[]{"030", "029", "029", "145"};

		for (int i=0; i < countries.length; i++) {
			updateRegion(countries[i], regions[i]);
		}
	}



	private void updateRegion(String country, String regionCode) {
		// The code is appended inside the open quote of the select prefix, so '030' gives ... code
		// = '030'.
		ResultSet rs = JDBCUtil.executeQuery(s_selectSql + regionCode + "'");

		if (rs.getRowCount() == 1) {
			final Row row = rs.getRow(0);
			final int region_id = row.getInt(0);
			// region_id and the country name are bound as parameters, so a name containing an
			// apostrophe, such as the first one, needs no escaping.
			JDBCUtil.executeUpdate(s_updateSql, new Object [] {region_id, country});
		}
		else {
			s_log.error("Unable to find Region for Region Code: " + regionCode);
		}
	}
}
