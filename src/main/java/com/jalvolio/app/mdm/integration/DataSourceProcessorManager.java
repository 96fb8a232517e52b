package com.jalvolio.app.mdm.integration;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.datasource.MasterDataCopyJob;
import com.jalvolio.app.mdm.supplier.rule.SupplierMasterRuleProcessor;
import com.jalvolio.batch.generic.BatchUploadContext;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobDefinition;
import com.jalvolio.job.JobThread;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceProcessData;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;

import java.util.Date;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/** 
 * Handles processing data source input data. <br>
 * The transactional methods roll back when an exception is thrown.
 * These methods just return when a {@link DataSourceProcessor} isn't found.
 * */
public class DataSourceProcessorManager {
	private static final Logger s_log = Logger.getLogger(DataSourceProcessorManager.class.getName());
	private static DataSourceProcessorManager s_instance = new DataSourceProcessorManager();
	private boolean _isEnabledBatchUploadFieldTracking = true;

	private DataSourceProcessorManager() {
	}

	public static DataSourceProcessorManager getInstance() {
		return s_instance;
	}

	/**
	 * Top-level process() call used by other parts of the system. This method runs outside of a transaction.
	 */
	public void process(Supplier supplier) {
		// A job thread applies the rules itself, so here the processor only runs and a queue
		// record is written for the job to pick up.
		if (Thread.currentThread() instanceof JobThread) {
			/* rules are executed as part of the job so we should only create the processor data at this point*/
			processSupplier(supplier, false, true);
		} else {
			/*
			 * If active rules are about to be applied and the search index is disabled, then
			 * threshold criteria rules should be skipped, in order to preserve performance,
			 * and a message is logged notifying the user that the rule was skipped because
			 * the search index is disabled.
			 */
			DataSource dataSource = supplier.getDataSource();
			final boolean searchIndexEnabled = EnterpriseSolrSearchServer.getInstance().isSearchIndexEnabled(Supplier.DEFINITION);
			// With the search index off, closest-match rules would be too slow, so the rules are
			// skipped entirely and nothing is queued.
			if (!searchIndexEnabled && dataSource != null && dataSource.hasActiveClosestMatchRules()) {
				s_log.warn(MessageVSM.APPLY_THRESHOLD_RULE_SUPPLIER_INDEX_DISABLED_WARNING.args(supplier.toDisplay()).getUnTranslatedText());
				processSupplier(supplier, false, false);
				return;
			}
			processSupplier(supplier, true, false);
		}
	}

	/**
	 * 
	 * @param supplier The supplier
	 * @param applyDatasourceRulesNow Whether we should apply the dataSource-related rules now (inside a transaction)
	 * @param writeToQueue Whether we should write to the data source data monitor queue. This parameter is only used
	 * when the rules are not applied now.
	 * @return The supplier returned by the rule processor, or null when the rules were not applied
	 */
	@Transactional(rollbackFor = {Throwable.class})
	public Supplier processSupplier(Supplier supplier, boolean applyDatasourceRulesNow, boolean writeToQueue) {
		DataSourceProcessor processor;
		processor = DataSourceProcessorFactory.getInstance().getProcessor("Supplier", supplier.getDataSource());
		if (processor != null) {
			try {
				processor.setEnableFieldTracking(isFieldTrackingEnabled());
				processor.process(supplier);
				// Records with a VSM id get the processor run but no rule step, and the caller
				// gets null.
				if (supplier.getVsmId() != null) {
					//Not doing any data source processing for master data
					return null;
				} else if (applyDatasourceRulesNow && !"Discontinued".equals(supplier.getStatus()) && !"Duplicate".equals(supplier.getStatus())) {
					// Discontinued and Duplicate suppliers never have rules applied here; they
					// fall through to the queue branch when writeToQueue is set.
					return SupplierMasterRuleProcessor.getInstance().applyRules(supplier);
				} else if (writeToQueue) {
					//Write "submitted" record to Business ObjectData Monitor screen
					writeToDataSourcDataMonitorQueue(supplier);
				}
			} catch (Throwable t) {
				String msg = "An error occurred processing supplier (Id=" + supplier.getId() + ",companyName=" + supplier.getCompanyName() + "):";
				s_log.error(msg, t);
				// In batch mode there is no notification per failed record; the error is only
				// logged.
				if (!PersistenceService.isBatchMode()) {
					notifyError(msg + t);
				}
			}
		}
		return null;
	}
	
	/**
	 * Processes the Supplier's data using processor plugins.
	 * 
	 * @param supplier the supplier to process
	 */	
	@Transactional(rollbackFor = {Throwable.class})
	public void processMasterSupplier(Supplier supplier) {
		if (supplier != null && supplier.isMaster()) {
			s_log.debug("processing processMasterSupplier for master supplier id="+supplier.getIdString());
			DataSourceProcessor processor = DataSourceProcessorFactory.getInstance().getProcessor("Supplier", supplier.getDataSource());
			if (processor != null) {
				try {
					processor.setEnableFieldTracking(isFieldTrackingEnabled());
					processor.process(supplier);
					s_log.debug("processing master supplier done.");
				} catch (Throwable t) {
					String msg = "An error occurred processing supplier (Id=" + supplier.getId() + ",companyName=" + supplier.getCompanyName() + "):post workflow:";
					s_log.error(msg, t);
					if (!PersistenceService.isBatchMode()) {
						notifyError(msg + t);
					}
				}
			}
		}
	}
	
	/**
	 * Processes the Category's data using processor plugins.
	 * 
	 * @param category the category to process
	 */	
	@Transactional(rollbackFor = {Throwable.class})
	public void process(Category category) {
		DataSourceProcessor processor;
		processor = DataSourceProcessorFactory.getInstance().getProcessor("Category", category.getDataSource());
		if (processor != null) {
			try {
				processor.process(category);
			} catch (Throwable t) {
				String msg = "An error occurred processing category (Id=" + category.getId() + ",code=" + category.getCode() + "):";
				s_log.error(msg, t);
				// Unlike the supplier paths, category failures notify even in batch mode.
				notifyError(msg + t);
				if (t instanceof Error) {
					throw (Error) t;
				}
				throw (t instanceof RuntimeException) ? (RuntimeException) t : new RuntimeException(msg, t);
			}
		}
	}

	/**
	 * Sends an error notification to the current application user.
	 * 
	 * @param body the message to send
	 */
	public void notifyError(String body) {
		String subject = "Error";
		Application app = Application.getInstance();
		boolean disposeApp = false;
		try {
			// With no application bound to the thread, a temporary admin application is created so
			// there is a user to notify; only that one is disposed.
			if (app == null) {
				AdminUser admin = AdminUser.getInstance();
				app = Application.createAuthenticatedInstance(admin);
				disposeApp = true;
			}
			ApplicationUser applicationUser = Application.getInstance().getApplicationUser();
			NotificationManager.getInstance().notifyUser(applicationUser, subject, body, "error");
		} catch (Throwable t) {
			s_log.error("Error while sending error e-mail notification", t);
		} finally {
			if (disposeApp && app != null) {
				app.dispose();
			}
		}
	}	
	
	
	/**
	 * Process the BusinessObject
	 * 
	 * @param bodClassName	the class name of the BusinessObjectDefinition to process
	 * @param boId			the identifier of the BusinessObject to process
	 */
	@Transactional(rollbackFor = {Throwable.class})
	public Object process(String bodClassName, Long boId) throws Exception {
		// This is a suffix match, so a short or fully qualified name of the supplier class both
		// match; any other name returns null.
		if (Supplier.DEFINITION.getClassName().endsWith(bodClassName)) {
			Supplier supplier = Supplier.findByKey(boId);
			return SupplierMasterRuleProcessor.getInstance().applyRules(supplier);
		}
		return null;
	}	
	
	private void writeToDataSourcDataMonitorQueue(Supplier supplier) throws PersistenceException {
		// A queue record is written only when the data source has active rules; it starts in WAIT
		// with zero retries.
		if ((supplier.getDataSource() != null) && (!supplier.getDataSource().getActiveRules().isEmpty())) {
			DataSourceProcessData dsDataMonitor = DataSourceProcessData.DEFINITION.newInstance();
			dsDataMonitor.setDataSource(supplier.getDataSource());
			dsDataMonitor.setBusinessObject(Supplier.DEFINITION.getClassName());
			dsDataMonitor.setStatus("WAIT");
			dsDataMonitor.setRetryAttempts(0);
			dsDataMonitor.setBusinessObjectId(supplier.getId());
			dsDataMonitor.saveOrUpdate();
		}
	}
	
	/**
	 * Create the job to update master records in the given DataSource.
	 * @param targetDataSource the data source to update
	 */
	public void submitMasterCopyJob(DataSource targetDataSource) {
		// Same temporary-admin pattern as notifyError: an application created here is disposed in
		// finally, and an existing one is left alone.
		Application app = Application.getInstance();
		boolean disposeApp = false;
		try {
			if (app == null) {
				AdminUser admin = AdminUser.getInstance();
				app = Application.createAuthenticatedInstance(admin);			
				disposeApp = true;
			}
			submitMasterCopyJobTx(targetDataSource); 
		} catch (Throwable t) {
			// Any failure is logged and swallowed, so callers get no signal that no job was
			// created.
			s_log.error("Error while creating the master copy job for data source - " + targetDataSource.getDisplayName(), t);
		} finally {
			if (disposeApp && app != null) {
				app.dispose();
			}
		}
	}
	
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Throwable.class})
	private void submitMasterCopyJobTx(DataSource targetDataSource) throws PersistenceException {	
		int subscriptionOption = targetDataSource.getSubscriptionOption(Supplier.DEFINITION);
		// A job is created only for a positive subscription option other than 3; supplier and
		// category are checked separately, so zero, one or two jobs result.
		if (subscriptionOption > 0 && subscriptionOption != DataSource.PUBLISH) {
			createMasterCopyJob(Supplier.DEFINITION.getName().getUnTranslatedText(), targetDataSource.getId());
		}
		subscriptionOption = targetDataSource.getSubscriptionOption(Category.DEFINITION);
		if (subscriptionOption > 0 && subscriptionOption != DataSource.PUBLISH) {
			createMasterCopyJob(Category.DEFINITION.getName().getUnTranslatedText(), targetDataSource.getId());
		}				
	}
	
	/**
	 * Creates a job that will run data source master copy to push master data to the updated subscribed datasource.
	 * 
	 * @param bod The name of the business object
	 * @param dataSourceId The id of the data source
	 * 
	 * @throws PersistenceException 
	 */
	
	@Transactional(propagation = Propagation.MANDATORY, rollbackFor = { Throwable.class })
	public static Job createMasterCopyJob(String bod, Long dataSourceId) throws PersistenceException {
		AdminUser admin = AdminUser.getInstance();
		
		Job job = Job.DEFINITION.newInstance();
		String jobClassName = MasterDataCopyJob.class.getName();
		job.setClassName(jobClassName);

		JobDefinition jobDef = job.getJobDefinition();
		if (jobDef != null && jobDef.getDescription() != null) {			
			String jobName = jobDef.getDescription();
			// The description is cut to 100 characters; a 130-character description keeps its
			// first 100.
			if (jobName.length() > 100) {
				jobName = jobName.substring(0, 100);
			}
			job.setDescription(jobName);
		}
		else {
			// Without a job definition description, the job class name is used as the description.
			job.setDescription(jobClassName);
		}
		job.setScheduled();
		job.setSystemJob(false);
		job.setRepeating(false);
		// A one-off, non-system job due now, so it runs on the scheduler's next pass.
		job.setNextExecution(new Date());		
		job.setCreationDate(new Date());		
		
		job.setUsername(admin.getUser().getUsername());
		// The node id goes through intValue, so only its low 32 bits are stored.
		job.setOriginatingNode(new Long(Node.getInstance().getId().intValue()));
		
		job.setApplicationAccount(admin.getUser().getApplicationAccount());
		job.addParameter(Message.BUSINESS_OBJECT.getUnTranslatedText(),bod);
		// The data source id is stored as text; a null id becomes the string "null".
		job.addParameter(com.jalvolio.model.DataSource.DEFINITION.getName().getUnTranslatedText(),String.valueOf(dataSourceId));
		String customerName = job.getApplicationAccount().getCompanyName();
		job.addParameter("Customer", customerName);
		
		job.saveOrUpdate();
		return job;
	}
	
	/**
	 * Sets a flag to enable/disable DataSource Batch Upload Field Tracking.
	 * @param isEnabledFieldTracking Flag to enable/disable DataSource Batch Upload Field Tracking
	 */
	public void setBatchUploadFieldTracking(boolean isEnabledFieldTracking) {
		_isEnabledBatchUploadFieldTracking = isEnabledFieldTracking;
	}
	
	/**
	 * Checks if Field Tracking is enabled.
	 * @return True if Field Tracking is enabled, false otherwise
	 */
	private boolean isFieldTrackingEnabled() {
		// A web service request takes precedence over a batch job; anything else always tracks
		// fields.
		if (ServiceRequestContext.isWebServiceRequest()) {
			return GatewayProperties.isSupplierFieldTrackingEnabledForWebservices();
		}
		
		if (BatchUploadContext.isBatchJob()) {
			// This flag lives on the shared singleton, so setting it affects every batch upload
			// that runs afterwards.
			return _isEnabledBatchUploadFieldTracking;
		}
		
		return true;
	}
}
