/*
 * Background job that calls sync() on every organization, counting the ones that succeed and
 * logging each failure with the organization's code. execute times the sweep, logs the count and
 * elapsed milliseconds, and returns the same figures as translated text. The job takes no
 * parameters, has no outputs, reports -1 progress and cannot be aborted.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;

import java.io.Serializable;

public class OrganizationSyncJob implements IJob
{
	private static final Logger s_log = Logger.getLogger(OrganizationSyncJob.class.getName());

	public Message getName()
	{
		return MessageVSM.MIGRATED_ORGANIZATIONS_SYNC_JOB;
	}
	
	public Message getDescription()
	{
		return MessageVSM.ORGANIZATION_SYNC_JOB_DESCRIPTION;
	}

	public JobForm getForm()
	{
		return new OrganizationSyncJobForm();
	}

	public JobParameter[] getParameters()
	{
		return new JobParameter[0];
	}

	public Serializable execute(JobContext context) throws JobException
	{
		long t0 = System.currentTimeMillis();
		int organizationsProcessed = 0;
		try
		{
			// Anything thrown out of the sweep, checked or not, is rethrown as a JobException; an
			// RMException from a single organization is caught inside the loop and never reaches
			// here.
			organizationsProcessed = syncOrganizations();
		}
		catch (Throwable t)	
		{
			throw new JobException(t);
		}
		long t1 = System.currentTimeMillis();
		
		s_log.info(new StringBuilder()
				.append(organizationsProcessed)
				.append(" organizations Processed in ")
				.append(t1 - t0)
				.append("ms").toString());
		
		return MessageVSM.ORGANIZATION_PROCESSED_IN_MS.args(organizationsProcessed, t1 - t0).getTranslatedText();
	}

	private int syncOrganizations()
	{
		int processed = 0;
		
		ObjectQuery<Organization> orgQuery = Organization.select();
		// Turned off so the query is not narrowed by any dataset expression, such as a type
		// restriction, and the sweep covers all stored organizations.
		orgQuery.setApplyDatasetExpression(false);
		ObjectList<Organization> orgList = orgQuery.execute();
		if (orgList.isEmpty())
		{
			return 0;
		}
		
		for (Organization org : orgList)
		{
			try
			{
				org.sync();
				// The count rises only after sync returns, so 10 organizations with 2 RMException
				// failures report 8.
				processed++;
			}
			catch (RMException e)
			{
				s_log.error(new StringBuilder()
					.append("Sync failed for organization: ")
					.append(org.getCode()).toString(), e);
			}
		}
		return processed;
	}
	
	public void abort()
	{
	}

	public JobParameters getParametersForRestart(Job previouslyExecutedJob)throws RMException
	{
		// A restart reuses the parameters stored with the earlier run.
		return previouslyExecutedJob.getJobData().getParameters();
	}

	public JobOutputParameter[] getOutputParameters()
	{
		return new JobOutputParameter[0];
	}

	public int getPercentComplete()
	{
		return -1;
	}

	public boolean isAbortable()
	{
		return false;
	}

	public boolean notifySubscribers()
	{
		return true;
	}

	/**
	 * Empty form subclass; getForm creates a new one on each call.
	 */
	private class OrganizationSyncJobForm extends JobForm	{}

}
