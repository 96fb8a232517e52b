/*
 * Re-indexes the entities listed in the SEARCH_INDEX_RECOVERY table. execute sets the RecoverIndex
 * property on the job context, reads the distinct entity types in the table, and for each
 * searchable business object whose search type is listed, sets the Entity property and calls
 * addOrUpdateDocuments. After each type is indexed, that type's recovery rows are deleted, and a
 * summary with the total row count and timing is returned.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.JDBCUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SSMIndexBuilderRecoveryJob implements IJob {

	@Override
	public Message getName() {
		return MessageVSM.SSM_INDEX_BUILDER_RECOVERY_JOB;
	}

	@Override
	public Message getDescription() {
		return MessageVSM.SSM_INDEX_BUILDER_RECOVERY_JOB_DESCRIPTION;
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
	public Serializable execute(JobContext context)  throws JobException {	
		
		// Set recover
		context.setProperty("RecoverIndex", "true");
		
		long totalRowIndexed = 0;
		long t0 = System.currentTimeMillis();
		
		// Get list of needed entities
		List<String> recoveryEntities = new ArrayList<String>();
		// An empty recovery table gives an empty list, so no indexing happens and the job returns
		// "Indexed 0".
		ResultSet rs = JDBCUtil.executeQuery( "SELECT DISTINCT ENTITY_TYPE FROM SEARCH_INDEX_RECOVERY" );
		for (int i = 0; i < rs.getRowCount(); i++) {
			recoveryEntities.add(rs.getRow(i).getString(0));
		}
		
		// Do rebuilds for each entity
		if( recoveryEntities.size() > 0 ) {
			// Entity types present in the table that match no searchable definition are never
			// indexed, so their rows are not deleted.
			for ( BusinessObjectDefinition<? extends Persistent> searchableBod : EnterpriseSolrSearchServer.getInstance().getSearchableBusinessObjects() ){
				
				try {
					
					// If not in set, continue
					if( !recoveryEntities.contains( searchableBod.getSearchType() ) ) {
						continue;
					}
										
					// Set entity type
					context.setProperty("Entity", searchableBod.getSearchType());
					
					// Add or update documents
					totalRowIndexed += EnterpriseSolrSearchServer.getInstance().addOrUpdateDocuments( context );
					
					// Delete the recovery rows of this entity type
					JDBCUtil.executeUpdate("DELETE FROM SEARCH_INDEX_RECOVERY WHERE ENTITY_TYPE = '" + searchableBod.getSearchType() + "'" );
					
				}catch (Throwable e) {
					// A failure ends the whole job; types processed earlier have already had their
					// rows deleted, while the failing type's rows remain for a later run.
					throw new JobException( e );
				}
				
			}
		}
		
		long t1 = System.currentTimeMillis();
		String rps =  "";
		// Same integer-second rate as the index builder job, omitted for runs shorter than one
		// second.
		if((t1-t0)/1000 != 0)
			rps = " (" + totalRowIndexed/((t1-t0)/1000) + " rows/second)";
		
		return "Indexed " + new DecimalFormat("#,##0").format(totalRowIndexed) + " in " + (t1-t0) + "ms" + rps;
	}

	@Override
	public void abort() {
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
	public boolean notifySubscribers()
	{
		return false;
	}
    
    @Override
	public JobOutputParameter[] getOutputParameters()
    {
        return null;
    }

	@Override
	public JobParameter[] getParameters() {
		return null;
	}

}
