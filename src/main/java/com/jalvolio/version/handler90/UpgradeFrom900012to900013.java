package com.jalvolio.version.handler90;

import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.security.AdminUser;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.UuidUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * Migrate to suite
 *
 *	Steps followed by this process
 *	1) Get the company name, the address and the aa_id from the admin user.
 *	2) If there are non-admin users without a hierarchy, create an organization detail
 *	   and an internal organization from the data of step 1.
 *	3) Create suite application entries for every user without a type.
 *	4) Update all non-admin users with null hierarchyId with the organization from step 2.
 *	5) Set the type of all non-admin users without a type to Internal_User.
 * */
public class UpgradeFrom900012to900013 extends MultiTaskUpgradeHandler {

	public UpgradeFrom900012to900013() {
		super(new Version(9, 0, 0, 0, 12), new Version(9, 0, 0, 0, 13));
	}
	
	/**
	 * All work is done by direct SQL here instead of added tasks.
	 */
	@Override
	public void doUpgrade()throws UpgradeException{
		// build sql
		String sql = "select au_id, aa.aa_id, company_name, address_street1, address_street2, address_city, address_zip from application_account aa, application_user au where aa.aa_id = au.aa_id and au.username='admin'";
		
		// Expects a user named 'admin' joined to an account, and reads only the first row.
		Row row = JDBCUtil.executeQuery(sql).getRow(0);
		String au_id = row.getString(0);
		String aa_id = row.getString(1);
		// These values go inside quoted SQL literals, so quotes are doubled; O'Brien becomes
		// O''Brien.
		String company_name = escapeSql(row.getString(2));
		String address_street1 = escapeSql(row.getString(3));
		String address_street2 = escapeSql(row.getString(4));
		String address_city = escapeSql(row.getString(5));
		String address_zip = escapeSql(row.getString(6));
		// This is an SQL expression for the current date, inserted into statements without quotes.
		String sysdate = DatabaseDialect.getDialect().getSysdate();
		// Every query in this upgrade uses this same exclusion list.
		String adminUsers = "'admin', 'gwadmin', 'workflow'";
		
		String sql2 = "select count(*) from application_user where hierarchy_id is null and username not in ("+adminUsers+")";
		
		Row row2 = JDBCUtil.executeQuery(sql2).getRow(0);
		
		int count = row2.getInt(0);
		
		// When every non-admin user already has a hierarchy, no organization is created.
		if (count > 0)
		{
			// The organization detail is inserted first because the hierarchy row refers to
			// orgDetailId.
			long orgDetailId = SequenceManager.getInstance().getNextSequence("organization_detail_seq");
			String uuid = UuidUtil.newUuid();
			String insertSql = "insert into organization_detail (organization_detail_id, address_line1, address_line2, city, zip, uuid ) values ("+orgDetailId+", '"+address_street1+"', '"+address_street2+"', '"+address_city+"', '"+address_zip+"', '"+uuid+"')";
			
			JDBCUtil.executeInsert(insertSql);
			
			// get sequence
			long hierarchyId = SequenceManager.getInstance().getNextSequence("hierarchy_seq");
			String insertOrgSql = "insert into hierarchy (hierarchy_id, code, name, created_by, creation_date, hierarchy_level, hierarchy_type, owner_aid, record_state, organization_detail_id) values ("+hierarchyId+", '"+company_name+"', '"+company_name+"', '"+au_id+"', "+sysdate+", 1, '"+"internal_org"+"', '"+aa_id+"', 0, "+orgDetailId+")";
			JDBCUtil.executeInsert(insertOrgSql);
			
			//create suite applications
			updateSuiteApplicationTable(adminUsers);
			
			// update user sql
			String updateUserSql = "update application_user set hierarchy_id = "+hierarchyId+" where hierarchy_id is null and username not in ("+adminUsers+")";
			JDBCUtil.executeInsert(updateUserSql);
			
			// This runs after updateSuiteApplicationTable; running it earlier would leave no
			// untyped users for that method to find.
			String updateExternalSql = "update application_user set type = '"+ApplicationUser.UserType.Internal_User.name()+"' where type is null and username not in ("+adminUsers+")";
			JDBCUtil.executeInsert(updateExternalSql);
		}
	}

	/**
	 * Doubles single quotes so the value can be placed inside an SQL string literal
	 */
	private static String escapeSql(String value){
		// Null becomes an empty string.
		return value == null ? "" : value.replace("'", "''");
	}

	/**
	 * Inserts a suite application for each installed app for every non-admin user without a type,
	 * with only PGM enabled and 2 as first day of week
	 */
	private void updateSuiteApplicationTable(String adminUsers){
		List<String> userIdsList = new ArrayList<String>(); 
		
		String sql1 = "select au_id from application_user where type is null and username not in ("+adminUsers+")";

		ResultSet rs = JDBCUtil.executeQuery(sql1);
	
		// The ids are collected before any insert, so the loops below work on a fixed list.
		for (int i = 0; i < rs.getRowCount(); i++)
		{	
			Row row1 = rs.getRow(i);
			String userid = row1.getString(0);
			userIdsList.add(userid);	
		}
		
		List<String> appNamesList = new ArrayList<String>();
		
		List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
		
		for(String appName :installedAppNames)
		{
			appNamesList.add(appName);
		}
		
		String adminId = AdminUser.getInstance().getUser().getId();
		
		String sysdate = DatabaseDialect.getDialect().getSysdate();
		
		for(String userId :userIdsList)
		{
			for(String appName :appNamesList){
				// Each insert takes its own sequence value; 3 users and 2 installed apps give 6
				// rows.
				long saId = SequenceManager.getInstance().getNextSequence("suite_application_seq");
				//enable PGM only
				int enableApp = appName.equals("PGM")?1:0;
				//default 2 as first day of week
				int dayOfWeek = 2;
				
				String insertExternalSql = "insert into suite_application (suite_application_id, au_id, name, first_day_of_the_week_pref, is_enabled, created_by, creation_date) values ("+saId+", '"+userId+"', '"+appName+"', "+dayOfWeek+", "+enableApp+", '"+adminId+"', "+sysdate+")";
				
				JDBCUtil.executeInsert(insertExternalSql);
			}
		}
	}

}
