/*
 * Moves three tables from linking users by username to linking them by application-user id, for
 * the step from 10.0.2.0.15 to 10.0.2.0.16. The constructor registers three SQL update tasks with
 * the MultiTaskUpgradeHandler base, in the order jobs, personal groups, then previous passwords.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom1002015to1002016 extends MultiTaskUpgradeHandler
{

	/**
	 * Sets job.au_id to the id of the application_user with the same username. The EXISTS guard
	 * limits the update to jobs whose username matches some user, so unmatched jobs keep their
	 * current au_id. Unlike the two statements below, this one does not filter on record_state.
	 */
	private static final String jobSQL = "update job j set j.au_id = (select au.au_id from application_user au where j.username is not null and j.username = au.username) where EXISTS (select * from job j1, application_user au1 where j1.job_id = j.job_id and au1.username = j1.username)";

	/**
	 * Personal groups are matched by their ref column against the username. Only users with
	 * record_state 0 count, both in the value set and in the EXISTS guard.
	 */
	private static final String personalGroupSQL = "update adf_group g set g.au_id = (select au.au_id from application_user au where g.ref is not null and g.ref = au.username and au.record_state = 0) where EXISTS (select * from adf_group g1, application_user au1 where g1.group_id = g.group_id and au1.username = g1.ref and au1.record_state = 0)";

	/**
	 * Follows the same pattern keyed on previous_passwords.username, but the EXISTS guard
	 * correlates on username rather than on a row id.
	 */
	private static final String previousPasswordsSQL = "update previous_passwords pp set pp.au_id = (select au.au_id from application_user au where pp.username is not null and pp.username = au.username and au.record_state = 0) where EXISTS (select * from previous_passwords pp1, application_user au1 where pp1.username = pp.username and au1.username = pp1.username and au1.record_state = 0)";

	public UpgradeFrom1002015to1002016()
	{
		super(new Version(10, 0, 2, 0, 15), new Version(10, 0, 2, 0, 16));
		this.addTask(new SQLTask(UpgradeFrom1002015to1002016.jobSQL, "Update user on job"));
		this.addTask(new SQLTask(UpgradeFrom1002015to1002016.personalGroupSQL, "Update user for personal groups"));
		this.addTask(new SQLTask(UpgradeFrom1002015to1002016.previousPasswordsSQL, "Update user on previous passwords"));
	}
}
