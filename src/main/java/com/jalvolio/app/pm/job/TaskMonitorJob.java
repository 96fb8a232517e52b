/*
 * Runs as a system job that collects the ids of projects whose status is one of the active
 * statuses or "Scheduled", then works through those ids in batches of 100. execute commits pending
 * persistence work and hands off to executeTx, which slices the id list and passes each slice to
 * executeTxBatch. executeTxBatch reloads each project, skips templates, calls updateAll with one
 * ProjectTxSynchronization shared by the batch, and sends task reminders. The running count of
 * updated projects is carried through every batch call and returned, together with the elapsed
 * milliseconds, as a translated message.
 */
package com.jalvolio.app.pm.job;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.pm.Status;
import com.jalvolio.app.pm.transaction.ProjectTxSynchronization;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.log.Logger;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * The <code>TaskMonitorJob</code> class updates all non-template projects that are in an active or scheduled status, in batches.
 * 
 */

public class TaskMonitorJob extends SystemJob{
	private static final Logger s_log = Logger.getLogger(TaskMonitorJob.class.getName());
	public static final TaskMonitorJob PROTOTYPE = new TaskMonitorJob();
	public TaskMonitorJob()
	{
		super(MessagePGM.TASK_MONITOR_JOB);		
	}
	public Message getName() {		
		return   MessagePGM.TASK_MONITOR;
	}
	public Message getDescription()
	{
		return MessagePGM.TASK_MONITOR_JOB_DESCRIPTION;
	}
	public JobForm getForm()
	{
		return new JobForm();
	}
	public JobParameter[] getParameters()
	{
		return new com.jalvolio.job.JobParameter[0];
	}	
	/**
	 * A restart reuses the parameters stored in the previous run's job data rather than building
	 * new ones.
	 */
	public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
		JobData jobData = previouslyExecutedJob.getJobData();
		return jobData.getParameters();
	}
	public Serializable execute (JobContext jobContext) throws JobException {
		try {
			PersistenceService.getInstance().commit();
			return executeTx(jobContext);
		} catch (Exception e) {			
			s_log.error(e);
			// Any exception, including a JobException thrown by executeTx, is logged and wrapped
			// in a new JobException.
			throw new JobException(e);
		}
	}
	private Serializable executeTx(JobContext jobContext) throws JobException{

		List statuses = new ArrayList();
		statuses.addAll(Status.getActiveStatuses());
		// "Scheduled" is added next to the active statuses so that scheduled projects are selected
		// too.
		statuses.add("Scheduled");

		ObjectQuery query = Project.select().where(Project.STATUS.isContainedIn(statuses));	
		query.setApplyDatasetExpression(false);

		long startTime = System.currentTimeMillis();
		int projectUpdated = 0;

		//find list of all active projects based on the condition.	
		AttributeQuery attributeQuery = Project.select(Project.ID).where(Project.STATUS.isContainedIn(statuses));		 	

		// Only ids are fetched here; each batch loads its full projects itself.
		AttributeList attributeList =  attributeQuery.execute();
		
		int batchSize = 100;

		//Loop to divide the items to be modified into the batches.
		for (int i = 0; i < attributeList.size(); i += batchSize) 
		{
			// Batch numbers start at 1, so i = 200 logs batch 3.
			int currentBatchNumber = i / batchSize + 1; 
			s_log.debug("Batch number currently executing : "+currentBatchNumber);
			try
			{
				// With 250 ids the slices are 0–99, 100–199 and 200–249, because Math.min caps the
				// last one. The count returned by one batch is passed into the next, so it
				// accumulates across the run.
				projectUpdated = executeTxBatch(attributeList.subList(i, Math.min(i + batchSize, attributeList.size())),projectUpdated);
				PersistenceService.closeInstance();
			}
			catch(Exception exResult)
			{
				// A failing batch stops the loop, and the later batches never run.
				s_log.error("Error occurred while executing executeTx method  : "+exResult);
				throw new JobException(exResult);
			}
		}
		long endTime = System.currentTimeMillis();
		return MessagePGM.UPDATED_NUM_PROJECTS_IN_MS.args(new Object[] {projectUpdated,(endTime - startTime)}).getTranslatedText();
	}
	@Transactional(rollbackFor=Throwable.class)
	private int executeTxBatch(List<Long> idList,int projectUpdated)
	{	 
		// One synchronization object, sized to this batch, is shared by every project updated in
		// it.
		ProjectTxSynchronization txSync= new ProjectTxSynchronization(true,(idList.size()));
		s_log.debug("total number of project to be updated :"+idList.size());
		for(Iterator<Long> iterator = idList.iterator(); iterator.hasNext();)
		{ 
			Long projectId = iterator.next();			 
			try 
			{								 
				Project project =  Project.findByKey(projectId);
				// Template projects are loaded but are neither updated nor counted.
				if (!project.isTemplate()) 
				{						
					project.updateAll(txSync);
					project.sendTaskReminders();
					projectUpdated++;
					s_log.debug("total number of project updated :"+projectUpdated);
				}		
			}
			catch(Exception exResult)
			{
				// A failure on one project is logged, and the loop moves on; that project is not
				// counted.
				s_log.error("Error occurred while executing executeTxBatch method : "+exResult);
			} 
		}
		return 	projectUpdated;		 
	}
	public void abort() {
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
	
	
}
