/*
 * Indexes one searchable entity type into the Solr search server as a scheduled job. getParameters
 * offers every searchable business object's search type as the Entity choice, plus an Upgrade
 * flag. execute matches the Entity value to a business object definition, optionally waits for the
 * server, then hands the whole job context to addOrUpdateDocuments and returns a timing summary.
 * scheduleIndexBuilderJob creates a one-off run of this job with Upgrade set to true, links it to
 * the entity type's SearchIndex record and marks that record as indexing.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameters;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.Node;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class SSMIndexBuilderJob implements IJob {
	/** Logger. */
	private static final Logger s_log = Logger.getLogger( SSMIndexBuilderJob.class );

	/**
	 * Parameter names shared by getParameters, the context lookups in execute and the addParameter
	 * calls in scheduleIndexBuilderJob, so all three must stay in step.
	 */
	public static final String ENTITY = "Entity";

	public static final String UPGRADE = "Upgrade";

	public static final int DELAY_IN_MINUTES = 15;

	@Override
	public Message getName() {
		return MessageVSM.SSM_INDEX_BUILDER_JOB;
	}

	@Override
	public Message getDescription() {
		return MessageVSM.SSM_INDEX_BUILDER_JOB_DESCRIPTION;
	}

	@Override
	public JobForm getForm() {
		return null;
	}

	@Override
	public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {		
		return null;
	}

	@Override
	public JobParameter[] getParameters() {
		// Index 0 is the entity type, whose choice value is the search type and whose label is the
		// definition's name; index 1 is the Upgrade flag.
		JobParameter[] parameters = new JobParameter[2];
		parameters[0] = new JobParameter(new Message(ENTITY), MessageVSM.SSM_INDEX_BUILDER_ENTITY_PARAM_DESCRIPTION,  0, true);
		for ( BusinessObjectDefinition<? extends Persistent> bod: EnterpriseSolrSearchServer.getInstance().getSearchableBusinessObjects() )
			parameters[0].addChoice( new JobParameterChoice( bod.getSearchType(), bod.getName() ) );
		parameters[1] = new JobParameter(new Message(UPGRADE), MessageVSM.SSM_INDEX_BUILDER_UPGRADE_PARAM_DESCRIPTION, 3, true);
		// Defaulting to false means a run started without this value does not wait for the server.
		parameters[1].setDefault("false");
		parameters[1].addChoice(new JobParameterChoice("true", Message.TRUE));
		parameters[1].addChoice(new JobParameterChoice("false", Message.FALSE));		
		return parameters;
	}

	@Override
	public Serializable execute(JobContext context) throws JobException {
		// The Entity value is compared to each definition's search type with exact equals, and the
		// first match is used.
		String entityName = context.getString( ENTITY );
		BusinessObjectDefinition<? extends Persistent> bod = null;
		
		for ( BusinessObjectDefinition<? extends Persistent> searchableBod: EnterpriseSolrSearchServer.getInstance().getSearchableBusinessObjects() ){
			if ( searchableBod.getSearchType().equals(entityName) ){
				bod = searchableBod;
				break;
			}
		}
		
		// A missing or unknown entity type fails the job before any indexing starts.
		if ( bod == null )
			throw new JobException( MessageVSM.UNRECOGNIZED_SEARCH_INDEX_ENTITY_TYPE );
		
		try {																							
			// With Upgrade set, this blocks until isServerRunning reports true, checking every
			// five seconds with no upper limit on the wait.
			if( context.getBoolean( UPGRADE ) ) {
				// If we've just updated, wait until the server's up!
				s_log.warn("Solr server is not running");
				while( !EnterpriseSolrSearchServer.isServerRunning() ) {
					Thread.sleep( 5 * 1000);
				}
				s_log.warn("Solr server is now running");
			}
			
			long t0 = System.currentTimeMillis();

			long totalRowIndexed = EnterpriseSolrSearchServer.getInstance().addOrUpdateDocuments( context );
			
			long t1 = System.currentTimeMillis();
			String rps =  "";
			// The rate is added only when at least one whole second has passed, which avoids
			// dividing by zero; for example 2500 ms gives 2 seconds, so 10,000 rows gives 5000
			// rows/second, while a 900 ms run omits the rate.
			if((t1-t0)/1000 != 0)
				rps = " (" + totalRowIndexed/((t1-t0)/1000) + " rows/second)";
			
			// The same total is printed as both the row count and the key count.
			return "Indexed " + new DecimalFormat("#,##0").format(totalRowIndexed) +  
			" rows (" + new DecimalFormat("#,##0").format(totalRowIndexed)  + " keys)" + 
			" for " + bod + " in " + (t1-t0) + "ms" + rps;
		}catch (Throwable e) {
			// Any Throwable, including an InterruptedException from the sleep, is wrapped in a
			// JobException.
			throw new JobException( e );
		}
	}

	@Override
	public void abort() {
		// Nothing to do
	}

	@Override
	public int getPercentComplete() {
		return 0;
	}

	@Override
	public boolean isAbortable() {
		return false;
	}

	@Override
	public boolean shouldSaveAfterCompletion() {
		return true;
	}

	@Override
	public boolean notifySubscribers() {
		return false;
	}
	
	@Override
	public JobOutputParameter[] getOutputParameters()
    {
        return null;
    }
	
	/**
	 * Schedules a one-off index build for the entity type and marks its search index as indexing.
	 * @param appAccount
	 * @param searchIndexObject
	 * @param entityType
	 * @param startTime
	 */
	public static void scheduleIndexBuilderJob( ApplicationAccount appAccount, SearchIndex searchIndexObject, String entityType, Date startTime ) {
		// The plural name is used only in the job description; an unrecognised type yields an
		// empty name, so the description ends with the colon.
		String entityName = getPluralEntityName( entityType );
		
		// An existing SearchIndex record for this type takes precedence over the passed object,
		// which is used only when the query returns nothing; with several matches the first is
		// taken.
		ObjectList<SearchIndex> indexQueryResults = SearchIndex.select().where(SearchIndex.ENTITY_TYPE.isEqualTo(entityType)).execute();
		SearchIndex searchIndex = searchIndexObject;
		if (!indexQueryResults.isEmpty()) {
			searchIndex = indexQueryResults.get(0);
		} 
		
		String description = MessageVSM.SSM_INDEX_BUILDER_JOB.getTranslatedText() + ":" + entityName;
   		
		// Create a new instance of the job 
   		Job job = Job.createJob(EnterpriseSolrSearchServer.INDEX_BUILDER_JOB_CLASS_NAME);
   		job.addParameter( SSMIndexBuilderJob.ENTITY, entityType);
   		// Upgrade is true so that execute waits for the Solr server before indexing.
   		job.addParameter( SSMIndexBuilderJob.UPGRADE, "true");
   		job.setRepeating(false);
   		job.setDescription(description);
   		job.setScheduled();
   		job.setSystemJob(false);
   		// The same start time is used for the next execution, the creation date and the start
   		// time.
   		job.setNextExecution(startTime);
   		job.setCreationDate(startTime);
   		job.setStartTime(startTime);
   		job.setUser( AdminUser.getInstance().getUser() );
   		job.setUsername( AdminUser.getInstance().getUser().getUsername() );
   		job.setOriginatingNode(new Long( Node.getInstance().getId().intValue() ));
   		job.setApplicationAccount(appAccount);
   		job.setCreatedBy( AdminUser.getInstance().getUser() );
   		
		// Link the job to the search index
		searchIndex.setStatus("indexing");
		searchIndex.setJob(job);
   		try {
			job.submit();
		} catch (PersistenceException e) {
			s_log.error(e.getMessage());
			job.setScheduled();
		}
	}
	
	/**
	 * Returns the plural display name for the entity type, or an empty string if unknown.
	 * @param entityType
	 * @return
	 */
	public static String getPluralEntityName( String entityType) {
		String entityName = "";
		// Matching is exact and case-sensitive, for example "supplier" gives "Suppliers" but
		// "Supplier" gives an empty string.
		if (entityType.equals("category"))
		{
			entityName = "Categories";
		}
		else if (entityType.equals("issue"))
		{
			entityName = "Issues";
		}
		else if (entityType.equals("program"))
		{
			entityName = "Programs";
		}
		else if (entityType.equals("project"))
		{
			entityName = "Projects";
		}
		else if (entityType.equals("region"))
		{
			entityName = "Regions";
		}
		else if (entityType.equals("request"))
		{
			entityName = "Requests";
		}
		else if (entityType.equals("saving"))
		{
			entityName = "Savings";
		}
		else if (entityType.equals("supplier"))
		{
			entityName = "Suppliers";
		}
		else if (entityType.equals("task"))
		{
			entityName = "Tasks";
		}
		else if (entityType.equals("user"))
		{
			entityName = "Users";
		}
		return entityName;
	}
}
