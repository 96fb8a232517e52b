/*
 * Schedules an organization sync job for the step from 10.0.2.0.17 to 10.0.2.0.18 by inserting a
 * JOB row with hand-built SQL instead of registering tasks. doUpgrade calls
 * createOrganizationsSyncJob and rethrows any PersistenceException as an UpgradeException. The row
 * is tied to the lowest APPLICATION_ACCOUNT id outside the 'unit-test' and 'System' companies. Its
 * first run is set 30 minutes after the insert.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.app.gateway.org.OrganizationSyncJob;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.system.Node;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

import java.util.Date;

public class UpgradeFrom1002017to1002018 extends MultiTaskUpgradeHandler
{
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, which is the delay between the insert and the job's first
	 * execution.
	 */
	private static final long WAIT_MILLIS = 30 * 60 * 1000;

	public UpgradeFrom1002017to1002018()
	{
		super(new Version(10, 0, 2, 0, 17), new Version(10, 0, 2, 0, 18));
	}

	@Override
	public void doUpgrade() throws UpgradeException
	{
		try
		{
			createOrganizationsSyncJob();
		}
		catch (PersistenceException e)
		{
			throw new UpgradeException(e);
		}
	}

	public void createOrganizationsSyncJob() throws PersistenceException
	{
		// An aggregate MIN query always yields exactly one row, so getRow(0) is read without
		// checking the row count.
		String firstValidAAId = JDBCUtil
				.executeQuery(
						"SELECT MIN(AA_ID) FROM APPLICATION_ACCOUNT where COMPANY_NAME not in ('unit-test', 'System')").getRow(0).getString(0);

		Long currentTime = (new Date()).getTime();
		// Example: if now is 1,000,000,000,000 ms, nextExecution is 1,000,001,800,000 ms.
		Long nextExecution = currentTime + UpgradeFrom1002017to1002018.WAIT_MILLIS;
		StringBuffer sql = new StringBuffer();
		sql = new StringBuffer();

		sql.append("INSERT INTO JOB (");
		sql.append("JOB_ID, ");
		sql.append("CLASS_NAME, ");
		sql.append("CREATION_DATE, ");
		sql.append("DESCRIPTION, ");
		sql.append("MODIFICATION_DATE, ");
		sql.append("NEXT_EXECUTION, ");
		sql.append("ORIGINATING_NODE_ID, ");
		sql.append("REPEATING, ");
		sql.append("STATUS, ");
		sql.append("SYSTEM_JOB, ");
		sql.append("AA_ID, ");
		sql.append("USERNAME ) VALUES (");
		// Values are appended in the same order as the column list above, so changing one list
		// without the other misaligns the insert. JOB_ID is drawn from JOB_SEQ.
		sql.append(SequenceManager.getInstance().getNextSequence("JOB_SEQ") + ", ");
		sql.append("'" + OrganizationSyncJob.class.getName() + "', ");
		sql.append(com.jalvolio.util.DateUtil.getOracleToDate(new Date()) + ", ");
		sql.append("'" + MessageVSM.ORGANIZATION_SYNC_JOB_DESCRIPTION.getUnTranslatedText() + "', ");
		sql.append(com.jalvolio.util.DateUtil.getOracleToDate(new Date()) + ", ");
		sql.append(com.jalvolio.util.DateUtil.getOracleToDate(new Date(nextExecution)) + ", ");
		sql.append(Node.getInstance().getId() + ", ");
		// These three values are REPEATING 0, STATUS 0 and SYSTEM_JOB 1, matching the three column
		// names in that order.
		sql.append("0, ");
		sql.append("0, ");
		sql.append("1, ");
		sql.append("'" + firstValidAAId + "', ");
		sql.append("'admin')");

		JDBCUtil.executeInsert(sql.toString());
	}

}
