package com.ibm.emptoris.ssm.indexserver.ui.action;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobNotification;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.Node;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.Date;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Toggles the selected search indexes between disabled and indexing. As an after-commit task it
 * refreshes the view only once the transaction has committed.
 */
public class EnableSearchIndexAction extends DataAction implements AfterCommitSynchronizationTask {
	public EnableSearchIndexAction() {
		super(SearchIndex.DEFINITION, 
		      MessageAdministration.ENABLE_DISABLE, 
		      MessageAdministration.ENABLE_OR_DISABLE_THE_SELECTED_INDEXES,
		      BaseImage.getImage(ResourcePath.IMAGE_ICON,  "in-service"),
		      true,
		      true); 
		// The base rule limits the action to indexes whose status is not "indexing", so an index
		// with a build under way cannot be toggled.
		setBaseRule(SearchIndex.STATUS.isNotEqualTo("indexing"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// the action's transaction: committed at its end, then the view is refreshed
			doAction();
		} catch (RMException re) {
			new ErrorDialog(re).setVisible(true);
		}
	}
	
	/**
	 * Spring rolls back only on unchecked exceptions by default. rollbackFor = Throwable also
	 * undoes every status change in the loop when a checked exception is thrown.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public void performAction() throws RMException {
		// iterate through all selected objects
        List<Job> actualRepeatingJobs = EnterpriseSolrSearchServer.getRepeatingIndexBuilderJobs();
		try {
			for (Persistent o : getSelectedObjects()){
				SearchIndex searchIndex = (SearchIndex) o;
				// toggle enabled state
				if ( searchIndex.isEnabled() ) {
					searchIndex.setStatus("disabled");
					// The recurring job reference is cleared before its jobs are deleted, so the
					// saved index does not point at a deleted job.
					searchIndex.setRecurringJob(null);
					searchIndex.setModificationDate(new Date());
					PersistenceService.getInstance().saveOrUpdate(searchIndex);
					// remove the job
			        List<Job> repeatingJobs = SearchIndex.findRecurringJobs(actualRepeatingJobs, searchIndex);
					for (Job job : repeatingJobs) {
						job.delete();						
					}
					
					// let the server know that this index is getting disabled
					EnterpriseSolrSearchServer.enableSearchIndex(searchIndex.getBusinessObjectDefinition(), false);
				} else if ( searchIndex.isDisabled() ) {
					// Enabling does not set "enabled" directly. It submits a one-off build job and
					// marks the index "indexing", and the base rule then hides it from this action
					// while that status holds.
					Job job = getOrCreateOntimeJob(searchIndex);
					searchIndex.setStatus("indexing");
					searchIndex.setJob(job);
					searchIndex.saveOrUpdate();
				}
			}
		} catch (PersistenceException e2) {
			throw new RMException(e2);
		}
	}

	// call back method
	public void afterCommit() {
		// Runs after commit so the table shows the committed statuses.
		refresh();
	}
	
	
    /**
     * Creates and submits a one time index builder job for the SearchIndex instance
     * and stores it as the index's recurring job.
     */
    private static Job getOrCreateOntimeJob(SearchIndex searchIndex) throws PersistenceException{
    	// The description is the translated job label, a colon, then the plural name of the
    	// business object definition.
    	String description = MessageVSM.SSM_INDEX_BUILDER_JOB.getTranslatedText()+":"+searchIndex.getBusinessObjectDefinition().getPlural() ;
    	Job job = scheduleIndexBuilderJob( searchIndex.getEntityType(), description );
    	searchIndex.setRecurringJob(job);
    	searchIndex.saveOrUpdate();
     	return job;
    }
    
    /**
     * Schedule an index build for a business object type.
     * 
     * @param entityType the entity type to index
     * @param description the job description
     * @throws PersistenceException
     */
    public static Job scheduleIndexBuilderJob(String entityType, String description) throws PersistenceException {
    	// Builds a non-repeating, non-system job with Upgrade=false and next execution now. It
    	// runs under the admin user and that user's application account and notifies that user in
    	// every case ("Always"). The job is submitted before it is returned.
    	AdminUser au = AdminUser.getInstance();
    	// schedule a job
    	Job job = Job.createJob(EnterpriseSolrSearchServer.INDEX_BUILDER_JOB_CLASS_NAME);
    	job.addParameter("Entity", entityType);
    	job.addParameter("Upgrade", "false");
    	job.setRepeating(false);
    	job.setDescription(description);
    	job.setScheduled();
    	job.setSystemJob(false);
    	job.setRepeating(false);
    	job.setNextExecution(new Date());
    	job.setCreationDate(new Date());
    	job.setUsername(au.getUser().getUsername());
    	job.setOriginatingNode(new Long(Node.getInstance().getId().intValue()));
    	//use the admin user's application account for the job
    	job.setApplicationAccount(au.getUser().getApplicationAccount());
    	//add a job notification to this job for the user
    	JobNotification notification = JobNotification.DEFINITION.newInstance();
    	notification.setUser(au.getUser());
    	notification.setType("Always");
    	job.addSubscriber(notification);
        job.submit();   
        return job;
    }    

}
