/*
 * Adds eleven ISO countries to the COUNTRY table when they are missing. Each country is its own
 * SQLTask that uses INSERT ... SELECT, so the region comes from the HIERARCHY row of type 'region'
 * that has the given code. If no such region row exists, the statement inserts zero rows and no
 * error is raised. The NOT EXISTS guard checks only COUNTRY_CODE, so running a task again, or a
 * country that is already present under any region, causes no duplicate and no change to the
 * existing row.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom100109to1001010 extends MultiTaskUpgradeHandler {

	public UpgradeFrom100109to1001010() {
		super(new Version(10, 0, 1, 0, 9), new Version(10, 0, 1, 0, 10));
		// Insert ISO countries that may not be present.
		
		// GS Country
		// South Georgia and The South Sandwich Islands
		String sql = "INSERT INTO COUNTRY (COUNTRY_CODE, NUMERICAL_CODE, NAME, ISO3_CODE, REGION_ID) " +
				"SELECT 'GS', '239', 'South Georgia and the South Sandwich Islands', 'SGS', HIERARCHY_ID " +
				"FROM HIERARCHY WHERE CODE = '005' AND HIERARCHY_TYPE = 'region' " +
				"AND NOT EXISTS (SELECT COUNTRY_CODE FROM COUNTRY WHERE COUNTRY_CODE = 'GS')";
		// Every insert below follows this pattern, and only the code, numeric code, name, ISO3
		// code and region code change. To add another country, copy the pattern and keep the NOT
		// EXISTS guard so the task can be run more than once.
		addTask(new SQLTask(sql, "Insert GS"));
		
		// HM Country
		// Heard Island and McDonald Islands
		sql = "INSERT INTO COUNTRY (COUNTRY_CODE, NUMERICAL_CODE, NAME, ISO3_CODE, REGION_ID) " +
				"SELECT 'HM', '334', 'Heard Island and McDonald Islands', 'HMD', HIERARCHY_ID " +
				"FROM HIERARCHY WHERE CODE = '014' AND HIERARCHY_TYPE = 'region' " +
				"AND NOT EXISTS (SELECT COUNTRY_CODE FROM COUNTRY WHERE COUNTRY_CODE = 'HM')";
		// HM and TF below both look up region code '014', so they end up with the same REGION_ID.
		addTask(new SQLTask(sql, "Insert HM"));
		
		// IO Country
		// British Indian Ocean Territory
		sql = "INSERT INTO COUNTRY (COUNTRY_CODE, NUMERICAL_CODE, NAME, ISO3_CODE, REGION_ID) " +
				"SELECT 'IO', '086', 'British Indian Ocean Territory', 'IOT', HIERARCHY_ID " +
				"FROM HIERARCHY WHERE CODE = '034' AND HIERARCHY_TYPE = 'region' " +
				"AND NOT EXISTS (SELECT COUNTRY_CODE FROM COUNTRY WHERE COUNTRY_CODE = 'IO')";
		addTask(new SQLTask(sql, "Insert IO"));
		
		// CX Country
		// Christmas Island
		sql = "INSERT INTO COUNTRY (COUNTRY_CODE, NUMERICAL_CODE, NAME, ISO3_CODE, REGION_ID) " +
				"SELECT 'CX', '162', 'Christmas Island', 'CXR', HIERARCHY_ID " +
				"FROM HIERARCHY WHERE CODE = '035' AND HIERARCHY_TYPE = 'region' " +
				"AND NOT EXISTS (SELECT COUNTRY_CODE FROM COUNTRY WHERE COUNTRY_CODE = 'CX')";
		// CX and CC (next task) use the same region code '035' and so share a region.
		addTask(new SQLTask(sql, "Insert CX"));
		
		// CC Country
		// Cocos (Keeling) Islands
		sql = "INSERT INTO COUNTRY (COUNTRY_CODE, NUMERICAL_CODE, NAME, ISO3_CODE, REGION_ID) " +
				"SELECT 'CC', '166', 'Cocos (Keeling) Islands', 'CCK', HIERARCHY_ID " +
				"FROM HIERARCHY WHERE CODE = '035' AND HIERARCHY_TYPE = 'region' " +
				"AND NOT EXISTS (SELECT COUNTRY_CODE FROM COUNTRY WHERE COUNTRY_CODE = 'CC')";
		addTask(new SQLTask(sql, "Insert CC"));
		
		// AQ Country
		// Antarctica
		sql = "INSERT INTO COUNTRY (COUNTRY_CODE, NUMERICAL_CODE, NAME, ISO3_CODE, REGION_ID) " +
				"SELECT 'AQ', '010', 'Antarctica', 'ATA', HIERARCHY_ID " +
				"FROM HIERARCHY WHERE CODE = '001' AND HIERARCHY_TYPE = 'region' " +
				"AND NOT EXISTS (SELECT COUNTRY_CODE FROM COUNTRY WHERE COUNTRY_CODE = 'AQ')";
		addTask(new SQLTask(sql, "Insert AQ"));
		
		// BV Country
		// Bouvet Island
		sql = "INSERT INTO COUNTRY (COUNTRY_CODE, NUMERICAL_CODE, NAME, ISO3_CODE, REGION_ID) " +
				"SELECT 'BV', '074', 'Bouvet Island', 'BVT', HIERARCHY_ID " +
				"FROM HIERARCHY WHERE CODE = '018' AND HIERARCHY_TYPE = 'region' " +
				"AND NOT EXISTS (SELECT COUNTRY_CODE FROM COUNTRY WHERE COUNTRY_CODE = 'BV')";
		addTask(new SQLTask(sql, "Insert BV"));
		
		// UM Country
		// United States Minor Outlying Islands
		sql = "INSERT INTO COUNTRY (COUNTRY_CODE, NUMERICAL_CODE, NAME, ISO3_CODE, REGION_ID) " +
				"SELECT 'UM', '581', 'United States Minor Outlying Islands', 'UMI', HIERARCHY_ID " +
				"FROM HIERARCHY WHERE CODE = '057' AND HIERARCHY_TYPE = 'region' " +
				"AND NOT EXISTS (SELECT COUNTRY_CODE FROM COUNTRY WHERE COUNTRY_CODE = 'UM')";
		addTask(new SQLTask(sql, "Insert UM"));
		
		// TF Country
		// French Southern Territories
		sql = "INSERT INTO COUNTRY (COUNTRY_CODE, NUMERICAL_CODE, NAME, ISO3_CODE, REGION_ID) " +
				"SELECT 'TF', '260', 'French Southern Territories', 'ATF', HIERARCHY_ID " +
				"FROM HIERARCHY WHERE CODE = '014' AND HIERARCHY_TYPE = 'region' " +
				"AND NOT EXISTS (SELECT COUNTRY_CODE FROM COUNTRY WHERE COUNTRY_CODE = 'TF')";
		addTask(new SQLTask(sql, "Insert TF"));
		
		// AX Country
		// Åland Islands
		sql = "INSERT INTO COUNTRY (COUNTRY_CODE, NUMERICAL_CODE, NAME, ISO3_CODE, REGION_ID) " +
				"SELECT 'AX', '248', '\u00c5land Islands', 'ALA', HIERARCHY_ID " +
				"FROM HIERARCHY WHERE CODE = '154' AND HIERARCHY_TYPE = 'region' " +
				"AND NOT EXISTS (SELECT COUNTRY_CODE FROM COUNTRY WHERE COUNTRY_CODE = 'AX')";
		addTask(new SQLTask(sql, "Insert AX"));
		
		// BQ Country
		// Bonaire, St. Eustatius and Saba
		sql = "INSERT INTO COUNTRY (COUNTRY_CODE, NUMERICAL_CODE, NAME, ISO3_CODE, REGION_ID) " +
				"SELECT 'BQ', '535', 'Bonaire, St. Eustatius, and Saba', 'BES', HIERARCHY_ID " +
				"FROM HIERARCHY WHERE CODE = '029' AND HIERARCHY_TYPE = 'region' " +
				"AND NOT EXISTS (SELECT COUNTRY_CODE FROM COUNTRY WHERE COUNTRY_CODE = 'BQ')";
		// The stored name contains a comma inside the quoted SQL literal, so the comma is part of
		// the value and does not split the column list.
		addTask(new SQLTask(sql, "Insert BQ"));
	}
}
