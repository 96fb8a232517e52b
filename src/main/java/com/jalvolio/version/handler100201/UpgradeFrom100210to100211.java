/*
 * On Oracle, makes five ECM_CONTRACT columns NOT NULL by finding which of them are still nullable
 * and queuing one ALTER for each. The constructor checks the dialect once. doUpgrade then builds
 * the task list and hands it to the parent to run.
 */
package com.jalvolio.version.handler100201;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Added new not null constraint to some attributes on ECM_CONTRACT table
 * 
 *
 */
public class UpgradeFrom100210to100211 extends MultiTaskUpgradeHandler {
	/**
	 * Set only in the constructor, and only when the dialect is Oracle. On any other database,
	 * doUpgrade returns without running even the parent's tasks.
	 */
	private boolean isEnabled = false;
	
	List<String> unNullableColumns = new ArrayList<String>(Arrays.asList("CREATED_BY","CREATION_DATE","NAME","OWNER_AID","RECORD_STATE"));

	public UpgradeFrom100210to100211() {
		super(new Version(10, 0, 2, 1, 0), new Version(10, 0, 2, 1, 1));
		if(DatabaseDialect.getDialect() == DatabaseDialect.ORACLE){
			isEnabled = true;
		}
	}

	@Override
	public void doUpgrade() throws UpgradeException {
		if(isEnabled){
			// The data dictionary is read first so that columns which already reject nulls get no
			// ALTER, and a repeat run queues nothing for them.
			String getNullableSql = "SELECT COLUMN_NAME from user_tab_columns where table_name = 'ECM_CONTRACT' and NULLABLE='Y'";
			ResultSet results = JDBCUtil.executeQuery(getNullableSql);
			int rowCount = results.getRowCount();
			String sql = null;
			for (int i = 0; i < rowCount; i++) {
				Row row = results.getRow(i);
				String columnName = (String) row.getValue("COLUMN_NAME");
				if(unNullableColumns.contains(columnName)){
					sql = new StringBuilder("ALTER table ECM_CONTRACT MODIFY (").append(columnName).append(" not null)").toString();
					addTask(new SQLTask(sql, sql, true));
				}
			}
			// Runs whatever was queued above. If none of the listed columns is still nullable, no
			// ALTER task was added.
			super.doUpgrade();
		}else{
			return;
		}
		
	}

}
