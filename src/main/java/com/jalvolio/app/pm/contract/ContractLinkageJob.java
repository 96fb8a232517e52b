package com.jalvolio.app.pm.contract;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameters;
import com.jalvolio.util.Utility;

import java.io.Serializable;

/**
 * A simple job used to link contracts to ECM contracts, unlink them, or sync
 * all linked contracts with ECM.
 */
public class ContractLinkageJob
  implements IJob
{
  /** Job parameter for the action type (link, unlink or sync). */
  public static Message PARAM_TYPE                   = new Message("Action Type");
  /** Job parameter for contract id to use in linking. */
  public static Message PARAM_CONTRACT_ID        = new Message("ContractId");
  /** Job parameter for ecm contract id to use in linking. */
  public static Message PARAM_ECM_CONTRACT_ID = new Message("EcmContractId");
  /** Optional Job parameter for origin type to use in linking. */
  public static Message PARAM_OPT_ORIGIN_TYPE           = new Message("Origin Type");
  /** Optional Job parameter for origin id to use in linking. */
  public static Message PARAM_OPT_ORIGIN_ID        = new Message("OriginId");

  /**
   * @see com.jalvolio.job.IJob#execute(com.jalvolio.job.JobContext)
   */
  public Serializable execute(JobContext aJobContext)
      throws JobException
  {
    // The equals calls below rely on cleanString never answering null for these values.
    String type = Utility.cleanString(aJobContext.get(PARAM_TYPE));
    String contractId = Utility.cleanString(aJobContext.get(PARAM_CONTRACT_ID));
    String ecmContractId = Utility.cleanString(aJobContext.get(PARAM_ECM_CONTRACT_ID));
    String originType = Utility.cleanString(aJobContext.get(PARAM_OPT_ORIGIN_TYPE));
    String originId = Utility.cleanString(aJobContext.get(PARAM_OPT_ORIGIN_ID));
    
    // Origin type and id are used only as a pair. If either is empty, both become null.
    if ( originType.equals("") || originId.equals("")   )
    {
      // Make sure both are null, just incase one is filled in and not the other
      originType = null;
      originId = null;
    }
    
    
    // The type is matched exactly and case-sensitively. Any other value does nothing, and the job
    // still returns null without error.
    if ( type.equals("link") )
    {
      try
      {
        ContractLinkageService.getInstance().checkContractForLink(contractId, ecmContractId, originType, originId, false);       
      }
      catch (RMException rme)
      {
        // Service failures are rethrown as JobException so the job itself reports the failure.
        throw new JobException(rme);
      }
    }
    else if ( type.equals("unlink"))
    {
      try
      {
        ContractLinkageService.getInstance().checkContractForUnlink( contractId, ecmContractId, false);       
      }
      catch (RMException rme)
      {
       throw new JobException(rme);
      }
      
    }
    else if (type.equals("sync"))
    {
      try
      {
        // Sync ignores the contract and ECM ids, even though both parameters are declared
        // required.
        ContractLinkageService.getInstance().sync();
      }
      catch (RMException rme)
      {
       throw new JobException(rme);
      } 
      
    }
    return null;
  }

  /**
   * @see com.jalvolio.job.IJob#getName()
   */
  public Message getName()
  {
    // The same message also serves as the description.
    return new Message("ConctractLinkJob");
  }

  /**
   * @see com.jalvolio.job.IJob#getDescription()
   */
  public Message getDescription()
  {
    return getName();
  }

  /**
   * @see com.jalvolio.job.IJob#getParameters()
   */
  public JobParameter[] getParameters()
  {
    // Parameter order: action type with its three choices, then the required contract and ECM ids,
    // then the two optional origin values.
    JobParameter[] jps = new JobParameter[5];
    jps[0] = new JobParameter(PARAM_TYPE, PARAM_TYPE, 0, true);
    jps[0].addChoice(new JobParameterChoice("link", new Message("link a contract with ECM")));
    jps[0].addChoice(new JobParameterChoice("unlink", new Message("unlink a contract with ECM")));
    jps[0].addChoice(new JobParameterChoice("sync", new Message("sync all linked contracts with ECM")));
    jps[1] = new JobParameter(PARAM_CONTRACT_ID, PARAM_CONTRACT_ID, 0, true);
    jps[2] = new JobParameter(PARAM_ECM_CONTRACT_ID, PARAM_ECM_CONTRACT_ID, 0, true);
    jps[3] = new JobParameter(PARAM_OPT_ORIGIN_TYPE, PARAM_OPT_ORIGIN_TYPE, 0, false);
    jps[4] = new JobParameter(PARAM_OPT_ORIGIN_ID, PARAM_OPT_ORIGIN_ID, 0, false);
    return jps;
  }

  /**
   * @see com.jalvolio.job.IJob#getOutputParameters()
   */
  public JobOutputParameter[] getOutputParameters()
  {
    return null;
  }

  /**
   * @see com.jalvolio.job.IJob#isAbortable()
   */
  public boolean isAbortable()
  {
    // The job cannot be aborted: abort does nothing and progress always reads 0.
    return false;
  }

  /**
   * @see com.jalvolio.job.IJob#abort()
   */
  public void abort()
  {
  }

  /**
   * @see com.jalvolio.job.IJob#getPercentComplete()
   */
  public int getPercentComplete()
  {
    return 0;
  }

  /**
   * @see com.jalvolio.job.IJob#getForm()
   */
  public JobForm getForm()
  {
    return null;
  }

  /**
   * @see com.jalvolio.job.IJob#notifySubscribers()
   */
  public boolean notifySubscribers()
  {
    return false;
  }

  /**
   * @see com.jalvolio.job.IJob#getParametersForRestart(com.jalvolio.job.Job)
   */
  public JobParameters getParametersForRestart(Job aExistingJob)
      throws RMException
  {
    return null;
  }
}
