/*
 * Defines a job that copies master supplier or category records into a chosen data source, along
 * with the form that checks that choice before it is saved. getParameters offers two choices: a
 * business object (Category or Supplier), and a data source keyed by id, drawn from those with
 * record state 0 and the internal flag set, except one named "Master". execute hands control to
 * the transaction aspect, which runs executeAroundBody0 through MasterDataCopyJob$AjcClosure1.
 * That body reads both values back from the JobContext under the same keys, calls the matching
 * processor and returns a summary string.
 */
package com.jalvolio.app.mdm.datasource;

import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreationAspect;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallbackAspect;
import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.mdm.category.integration.MasterCategoryCopyJobProcessor;
import com.jalvolio.app.mdm.supplier.integration.MasterSupplierCopyJobProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.form.control.FormControl;

import java.io.Serializable;
import java.util.Iterator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * MasterDataCopyJob
 */
public class MasterDataCopyJob
    implements IJob
{
   //======================================
   // Static Members
   //======================================
   private static final Logger log = Logger.getLogger(MasterDataCopyJob.class.getName());

   // Join point of execute(), handed to the transaction aspect
   private static JoinPoint.StaticPart executeJoinPoint;

   /**
    * Runs once at class load, so executeJoinPoint is set before any call to execute passes it to
    * the transaction aspect.
    */
   static
   {
      initJoinPoints();
   }

   //======================================
   // Instance Methods
   //======================================

   public MasterDataCopyJob()
   {
   }

   public Message getName()
   {
      return MessageVSM.MASTER_DATA_COPY_JOB;
   }

   public Message getDescription()
   {
      return MessageVSM.MASTER_DATA_COPY_JOB_DESCRIPTION;
   }

   public JobForm getForm()
   {
       // Each call returns a new form, and as an inner class it keeps a reference to this job.
       return new MasterDataCopyJobForm();
   }

    /* (non-Javadoc)
     * @see com.jalvolio.job.IJob#execute(com.jalvolio.job.JobContext)
     */
    @Transactional (rollbackFor={Throwable.class})
    public Serializable execute (JobContext jobContext) throws JobException
    {
       // The actual work runs in executeAroundBody0, wrapped by the transaction aspect
       BeforeTransactionalCreationAspect.aspectOf()
               .ajc$before$com_ibm_melnenix_tx_synchronization_BeforeTransactionalCreationAspect$1$7a77242b(this);
       // The aspect gets this job, a closure over the saved state and the static join point; per
       // the annotation, a Throwable of any type from the body rolls the transaction back.
       AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
       // Slot order matters: MasterDataCopyJob$AjcClosure1 reads the JobContext from index 1, so
       // swapping the two entries would hand it the job and fail its cast.
       Object[] state = new Object[2];
       state[0] = this;
       state[1] = jobContext;
       return (Serializable) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
               new MasterDataCopyJob$AjcClosure1(state), executeJoinPoint);
    }

    /**
     * Holds the actual job body. The callback aspect is told before the work starts, after it
     * returns with the result string, and after any Throwable, which is then rethrown unchanged.
     */
    static final Serializable executeAroundBody0(MasterDataCopyJob job, JobContext jobContext) throws JobException
    {
       try
       {
          RegistersTransactionalCallbackAspect.aspectOf()
                  .ajc$before$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$1$613f5f03(job);

          long startTime = System.currentTimeMillis();
          int totalRecordsProcessed = 0;
          String recordType = "";

          // Both keys are untranslated names that match the parameter names from getParameters and
          // the form controls; the data source value is the id string chosen there.
          String businessObjectName = (String)
              jobContext.get (Message.BUSINESS_OBJECT.getUnTranslatedText());

          String dataSourceName = (String)
              jobContext.get (DataSource.DEFINITION.getName().getUnTranslatedText());

          // Any failure here, including a NumberFormatException when the data source value is
          // missing or not numeric, is wrapped in a JobException.
          try
          {
              com.jalvolio.model.mdm.DataSource targetDataSource = (com.jalvolio.model.mdm.DataSource)com.jalvolio.model.mdm.DataSource.findByKey(Long.parseLong(dataSourceName));


              // The name is compared ignoring case; if it matches neither Supplier nor Category,
              // nothing is copied, the count stays 0 and the record type stays empty.
              if( Supplier.DEFINITION.getName().getUnTranslatedText().equalsIgnoreCase(businessObjectName)) {
                  recordType = Supplier.DEFINITION.getPlural().getTranslatedText();
                  MasterSupplierCopyJobProcessor supplierProcessor = new MasterSupplierCopyJobProcessor();
                  totalRecordsProcessed = supplierProcessor.createDataSourceSupplierRecords(targetDataSource);
              }
              else if( Category.DEFINITION.getName().getUnTranslatedText().equalsIgnoreCase(businessObjectName)) {
                  recordType = Category.DEFINITION.getPlural().getTranslatedText();
                  MasterCategoryCopyJobProcessor categoryProcessor = new MasterCategoryCopyJobProcessor();
                  totalRecordsProcessed = categoryProcessor.createDataSourceCategoryRecords(targetDataSource);
              }

          } catch(Throwable t)
          {
              throw new JobException(t);
          }

          long endTime = System.currentTimeMillis();

          // Example: 120 records over 350 ms gives "Processed 120 master ", then the translated
          // plural of the business object, then " in 350ms".
          log.info("Processed "+totalRecordsProcessed+" master "+recordType+" in "+(endTime - startTime) + "ms");

          // The same text becomes the job result and is passed to the after-returning callback.
          String result = "Processed "+totalRecordsProcessed+" master "+recordType+" in "+(endTime - startTime) + "ms";
          RegistersTransactionalCallbackAspect.aspectOf()
                  .ajc$afterReturning$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$2$7a77242b(job,
                  result);
          return result;
       }
       catch (Throwable e)
       {
          // This catch also sees the JobException thrown above, so the failure callback runs for
          // processing errors as well as for errors from the callbacks.
          RegistersTransactionalCallbackAspect.aspectOf()
                  .ajc$afterThrowing$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$3$7a77242b(job,
                  e);
          throw e;
       }
    }

    /**
     * Describes execute(JobContext) as a method-execution join point for the transaction aspect;
     * the strings give its declaring class, parameter, exception and return types.
     */
    private static void initJoinPoints()
    {
       Factory factory = new Factory("MasterDataCopyJob.java", MasterDataCopyJob.class);
       executeJoinPoint = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "execute", "com.jalvolio.app.mdm.datasource.MasterDataCopyJob",
               "com.jalvolio.job.JobContext", "context", "com.jalvolio.job.JobException", "java.io.Serializable"),
               94);
    }

   /* (non-Javadoc)
    * @see com.jalvolio.job.IJob#abort()
    */
   public void abort()
   {
   }

   /* (non-Javadoc)
    * @see com.jalvolio.job.IJob#getParameters()
    */
   public JobParameter[] getParameters()
   {
      // Index 0 is the business object choice and index 1 the data source choice; their values are
      // what execute and the form read back.
      JobParameter[] parameters = new JobParameter[2];

      parameters[0] = new JobParameter(Message.BUSINESS_OBJECT,
                                    Message.BUSINESS_OBJECT,
                                    0, true);

      // Choice values are the untranslated definition names that execute and the form compare
      // against; only the labels differ, with Category taking a separate message.
      parameters[0].addChoice(
         new JobParameterChoice(Category.DEFINITION.getName().getUnTranslatedText(), MessageVSM.CATEGORY));

      parameters[0].addChoice(
          new JobParameterChoice(Supplier.DEFINITION.getName().getUnTranslatedText(), Supplier.DEFINITION.getName()));


      parameters[1] = new JobParameter(DataSource.DEFINITION.getName(),
                                    DataSource.DEFINITION.getName(),
                                    0, true);

      ObjectList dataSourceList =
          com.jalvolio.model.mdm.DataSource.select().
          where(DataSource.RECORD_STATE.isEqualTo(0)).
          and( DataSource.IS_INTERNAL.isTrue()).
          execute();

      for (Iterator iterator = dataSourceList.iterator(); iterator.hasNext();) {
          DataSource sourceOption = (DataSource) iterator.next();

          // Only a data source named exactly "Master" is left out; the match is case-sensitive.
          if( "Master".equals(sourceOption.getName())) continue;
          // The value is the id as a string, which execute and the form turn back into a key with
          // Long.parseLong; the label is the data source display name.
          parameters[1].addChoice(new JobParameterChoice(
                  String.valueOf(sourceOption.getId()),
                  new Message(((com.jalvolio.model.mdm.DataSource) sourceOption).getDisplayName())));
      }

      return parameters;
   }

   /* (non-Javadoc)
    * @see com.jalvolio.job.IJob#getParametersForRestart(com.jalvolio.job.Job)
    */
   public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException
   {
      // A restart reuses the parameters stored with the earlier run, so the same business object
      // and data source are copied again.
      JobData jobData = previouslyExecutedJob.getJobData();
      return jobData.getParameters();
   }

   /* (non-Javadoc)
    * @see com.jalvolio.job.IJob#getOutputParameters()
    */
   public JobOutputParameter[] getOutputParameters()
   {
      JobOutputParameter[] parameters = {};
      return parameters;
   }

   /* (non-Javadoc)
    * @see com.jalvolio.job.IJob#getPercentComplete()
    */
   public int getPercentComplete()
   {
      // Returns -1 instead of a percentage, since the job keeps no progress count.
      return -1;
   }

   /* (non-Javadoc)
    * @see com.jalvolio.job.IJob#isAbortable()
    */
   public boolean isAbortable()
   {
      // abort is empty, so the job reports itself as not abortable.
      return false;
   }

   public boolean notifySubscribers()
   {
      return true;
   }

   /**
    * Checks that the chosen data source subscribes to the chosen business object before letting
    * the base form save the job.
    */
   private class MasterDataCopyJobForm
   extends JobForm
   {

       /* (non-Javadoc)
        * @see com.jalvolio.app.admin.job.JobForm#saveChanges()
        */
       @Override
       public void saveChanges()
       throws ValidationException, PersistenceException, RMException
       {
          String dataSourceId = null;
          String bodName = null;

          // Controls are looked up by the same untranslated names used as keys in getParameters
          // and in the job context.
          FormControl control =

          _parameterControlsByName.get(DataSource.DEFINITION.getName().getUnTranslatedText());

          dataSourceId = (String)control.getValue();


          control =

          _parameterControlsByName.get(Message.BUSINESS_OBJECT.getUnTranslatedText());

          bodName = (String)control.getValue();

          // Unlike execute, a missing or non-numeric id here throws NumberFormatException straight
          // to the caller instead of a wrapped exception.
          com.jalvolio.model.mdm.DataSource targetDataSource = (com.jalvolio.model.mdm.DataSource)com.jalvolio.model.mdm.DataSource.findByKey(Long.parseLong(dataSourceId));

          BusinessObjectDefinition bod = null;
          // This comparison is case-sensitive, and any name other than Category's is treated as
          // Supplier.
          if( Category.DEFINITION.getName().getUnTranslatedText().equals(bodName)) {
              bod = Category.DEFINITION;
          } else {
              bod = Supplier.DEFINITION;
          }

          int subscriptionOption = targetDataSource.getSubscriptionOption(bod);

          // Negative or 3 means the data source does not subscribe to this business object
          if(subscriptionOption < 0 || subscriptionOption == com.jalvolio.model.mdm.DataSource.PUBLISH) {
              // The message arguments are the business object name and the data source display
              // name, in that order.
              throw new ValidationException(MessageVSM.MASTER_DATA_COPY_JOB_VALIDATION.args(
                      new Object[]{bod.getName(), targetDataSource.getDisplayName()})
                      );

          }

          // Reached only when the check passes, so a rejected pair is never saved.
          super.saveChanges();

       }

   }
}
