/*
 * Runs the body of MasterDataCopyJob.execute when the transaction aspect proceeds, taking the job
 * from args[0] and the JobContext from slot 1 of its stored state.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.job.JobContext;

import org.aspectj.runtime.internal.AroundClosure;

public class MasterDataCopyJob$AjcClosure1 extends AroundClosure
{

	public MasterDataCopyJob$AjcClosure1(Object[] args)
	{
		super(args);
	}

	public Object run(Object[] args) throws Throwable
	{
		Object state[] = (Object[])super.state;
		JobContext context = (JobContext)state[1];
		return MasterDataCopyJob.executeAroundBody0((MasterDataCopyJob)args[0], context);
	}
}
