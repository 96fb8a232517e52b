/*
 * Removes the numeric prefix from the request_status reference texts, so that '1. Submitted'
 * becomes 'Submitted' and likewise up to '7. Closed'.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom1002011to1002012 extends MultiTaskUpgradeHandler {

	
	/**
	 * Each statement matches only the old prefixed text, so rows that have already been renamed do
	 * not match and running the task again has no effect.
	 */
	static String[] sqls = new String[] {
		"UPDATE REFERENCE SET TEXT='Submitted' WHERE CATEGORY='request_status' and  TEXT='1. Submitted'",
		"UPDATE REFERENCE SET TEXT='Analysis' WHERE CATEGORY='request_status' and  TEXT='2. Analysis'",
		"UPDATE REFERENCE SET TEXT='Planning' WHERE CATEGORY='request_status' and  TEXT='3. Planning'",
		"UPDATE REFERENCE SET TEXT='Sourcing' WHERE CATEGORY='request_status' and  TEXT='4. Sourcing'",
		"UPDATE REFERENCE SET TEXT='Negotiation' WHERE CATEGORY='request_status' and  TEXT='5. Negotiation'",
		"UPDATE REFERENCE SET TEXT='Fully Executed' WHERE CATEGORY='request_status' and  TEXT='6. Fully Executed'",
		"UPDATE REFERENCE SET TEXT='Closed' WHERE CATEGORY='request_status' and  TEXT='7. Closed'"
	};
	
	public UpgradeFrom1002011to1002012() {
		super(new Version(10, 0, 2, 0, 11), new Version(10, 0, 2, 0, 12));
		
		// One SQLTask is added per statement, and the SQL text itself also serves as the task
		// description.
		for ( String sql : sqls) {
			addTask(new SQLTask(sql, sql));
		}
		
	}
}
