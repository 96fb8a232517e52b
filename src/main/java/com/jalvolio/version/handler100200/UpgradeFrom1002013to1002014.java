/*
 * Deletes every job and job definition for com.jalvolio.search.IndexBuilderJob together with the
 * rows that depend on them, and then empties SEARCH_INDEX. The tasks are added in a fixed order,
 * children first, so rows that refer to a job or definition come before the job or definition
 * itself.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom1002013to1002014 extends MultiTaskUpgradeHandler {

	public UpgradeFrom1002013to1002014() {
		super(new Version(10, 0, 2, 0, 13), new Version(10, 0, 2, 0, 14));
		// Index rows are linked to a job either directly by JOB_ID or through RECURRING_JOB_ID, so
		// the next statement covers the second link.
		String sql = "DELETE FROM SEARCH_INDEX WHERE EXISTS (SELECT 1 FROM JOB WHERE JOB.JOB_ID=SEARCH_INDEX.JOB_ID AND JOB.CLASS_NAME='com.jalvolio.search.IndexBuilderJob')";
		addTask(new SQLTask(sql, sql));
		sql = "DELETE FROM SEARCH_INDEX WHERE EXISTS (SELECT 1 FROM JOB WHERE JOB.JOB_ID=SEARCH_INDEX.RECURRING_JOB_ID AND JOB.CLASS_NAME='com.jalvolio.search.IndexBuilderJob')";
		addTask(new SQLTask(sql, sql));
		sql = "DELETE FROM JOB_OBJECT WHERE EXISTS (SELECT 1 FROM JOB WHERE JOB.JOB_ID=JOB_OBJECT.JOB_ID AND JOB.CLASS_NAME='com.jalvolio.search.IndexBuilderJob')";
		addTask(new SQLTask(sql, sql));
		sql = "DELETE FROM JOB_NOTIFICATION WHERE EXISTS (SELECT 1 FROM JOB WHERE JOB.JOB_ID=JOB_NOTIFICATION.JOB_ID AND JOB.CLASS_NAME='com.jalvolio.search.IndexBuilderJob')";
		addTask(new SQLTask(sql, sql));
		// PARENT_JOB_ID is set to null before the jobs are deleted, so no IndexBuilderJob row
		// still points at another job when the job rows are removed.
		sql = "UPDATE JOB SET PARENT_JOB_ID = null WHERE CLASS_NAME='com.jalvolio.search.IndexBuilderJob'";
		addTask(new SQLTask(sql, sql));
		sql = "DELETE FROM JOB WHERE CLASS_NAME='com.jalvolio.search.IndexBuilderJob'";
		addTask(new SQLTask(sql, sql));
		// The parameters are removed before their definitions, just as the job rows were handled.
		sql = "DELETE FROM JOB_DEFN_PARAM WHERE EXISTS  (SELECT 1 FROM JOB_DEFN WHERE JOB_DEFN.CLASS_NAME='com.jalvolio.search.IndexBuilderJob' AND JOB_DEFN.JOB_DEFN_ID = JOB_DEFN_PARAM.JOB_DEFN_ID)";
		addTask(new SQLTask(sql, sql));
		sql = "DELETE FROM JOB_DEFN WHERE CLASS_NAME='com.jalvolio.search.IndexBuilderJob'";
		addTask(new SQLTask(sql, sql));
		// This clears every remaining row in SEARCH_INDEX, not only the rows tied to the deleted
		// jobs.
		sql = "DELETE FROM SEARCH_INDEX";
		addTask(new SQLTask(sql, sql));
	}
}
