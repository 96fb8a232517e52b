/*
 * Runs the supplier data source rules as a background job, allowing only one run at a time across
 * the whole JVM. A static counter, guarded by the class lock, records whether a run is active.
 * Before a run starts, supplier-related table constraints are switched off. They are switched back
 * on in a finally block once the rule processor returns or throws. A run is refused when another
 * run is active or when a supplier-related batch upload is running.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.mdm.batch.BatchJobUtil;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.app.mdm.supplier.rule.SupplierMasterRuleBatchProcessor;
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
import com.jalvolio.model.mdm.Supplier;

import java.io.Serializable;

public class DataSourceRuleProcessorJob implements IJob
{

   private int                            _percentComplete          = -1;
   /**
    * Shared by every instance. The value -1 means idle and 0 or more means a run is active. It is
    * read and written only while holding the DataSourceRuleProcessorJob.class lock.
    */
   private static int                     _dsProcessRuleJobCount         = -1;
   private SupplierMasterRuleBatchProcessor _ruleProcessor;

   public DataSourceRuleProcessorJob()
   {
   }


   public Message getName()
   {
      return MessageVSM.DATA_SOURCE_RULE_PROCESS_JOB;
   }


   public Message getDescription()
   {
      return MessageVSM.DATA_SOURCE_RULE_PROCESS_JOB_DESCRIPTION.args(Supplier.DEFINITION.getName(), Supplier.DEFINITION.getName());
   }


   public JobForm getForm()
   {
      return new JobForm();
   }


   public JobParameter[] getParameters()
   {
      return new JobParameter[0];
   }


   public Serializable execute(JobContext context) throws JobException
   {
      // The checks and the constraint disabling happen under one lock, so two submissions cannot
      // both see the idle state. The nested lock in disableConstraints is reentrant on the same
      // class monitor.
      synchronized (DataSourceRuleProcessorJob.class)
      {
         if (_dsProcessRuleJobCount >= 0)
            throw new JobException(MessageVSM.DATASOURCE_RULE_JOB_SUBMIT_ERROR);

         if (BatchJobUtil.isAnySupplierRelatedBatchUploadJobRunning())
            throw new JobException(MessageVSM.BATCHUPLOAD_DATASOURCE_RULE_JOB_SUBMIT_ERROR);

         disableConstraints();
      }

      // The finally block restores the counter and the constraints even if applyDataSourceRules
      // throws. Without it, every later submission would be refused.
      try {
         _ruleProcessor = new SupplierMasterRuleBatchProcessor();
         return _ruleProcessor.applyDataSourceRules(context, true);    
      } 
      finally { 
         enableConstraints();
      }
   }


   /**
    * Decrements the counter and re-enables the constraints only when it returns to idle. With a
    * single run, the counter goes from 0 to -1 and the constraints are turned back on.
    */
   protected void enableConstraints()
   {
      synchronized (DataSourceRuleProcessorJob.class)
      {
         _dsProcessRuleJobCount--;
         if (_dsProcessRuleJobCount == -1)
            SupplierManager.getInstance().enableOrDisableSupplierRelatedTableConstraints(true);
      }
   }
   
   /**
    * Disables the constraints only on the move out of idle (-1), then increments the counter, for
    * example from -1 to 0.
    */
   protected void disableConstraints()
   {
      synchronized (DataSourceRuleProcessorJob.class)
      {
         if (_dsProcessRuleJobCount == -1)
            SupplierManager.getInstance().enableOrDisableSupplierRelatedTableConstraints(false);
         _dsProcessRuleJobCount++;
      }
   }
   
   public void abort()
   {
      _ruleProcessor.setAbortRequested(true);
   }


   /**
    * A restart reuses the earlier job's stored parameters unchanged.
    */
   public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException
   {
      return previouslyExecutedJob.getJobData().getParameters();
   }


   public JobOutputParameter[] getOutputParameters()
   {
      return new JobOutputParameter[0];
   }


   public int getPercentComplete()
   {
      return _percentComplete;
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
