/*
 * Keeps contracts that carry an ECM id linked or unlinked by running small command objects. Each
 * public operation builds a Command and either runs its execute() at once or hands it to
 * schedule(), which turns the command's class and fields into parameters of a ContractLinkageJob.
 * The mode-taking overloads first run synchronously, and if the result text is not "ok" they ask
 * the user, schedule a retry silently or throw, depending on the mode. OnDelete feeds deleted
 * tasks, requests and projects into the unlink check. sync() walks every contract with an ECM id
 * and deletes those its check finds unreferenced.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobNotification;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;

import java.util.Date;
import java.util.HashMap;

public class ContractLinkageService {
  /**
   * Kind of a command. NULL marks a CheckCommand that has not reached a decision, and SyncCommand
   * compares only against LINK and UNLINK.
   */
  public static enum COMMAND_TYPE {
    NULL(0),
    LINK(1),
    UNLINK(2),
    CHECK(3), 
    CHECKFORUNLINK(4),
    CHECKFORLINK(5),
    CREATE(6),
    SYNC(7);
    
    private int value;
    COMMAND_TYPE(int value) {
      this.value = value;
    }
  }
  
  static Logger s_logger = Logger.getLogger(ContractLinkageService.class.getName());
  private static ContractLinkageService _instance;
  
  /**
   * Creates the single instance lazily on the first call; the constructor is protected, so other
   * code outside the package or subclasses obtains the service here.
   */
  public static ContractLinkageService getInstance() {
    if (_instance == null) _instance = new ContractLinkageService();
    return _instance;
  }
  
  /**
   * Mode names for the mode-taking overloads: modeUI and modeService are matched case-sensitively
   * and modeAuto ignoring case. Any other mode lets a failed result end without a dialog, retry or
   * exception.
   */
  public static String s_mode_ui = "modeUI";
  public static String s_mode_service = "modeService";
  public static String s_mode_silent_auto_schedule = "modeAuto";
  /**
   * Intended values for originType; the shown code passes originType to the job unchanged without
   * comparing it to these.
   */
  public static String s_origin_request = "RequestId";
  public static String s_origin_task = "TaskId";
  
  /**
   * Holds the ids a linkage operation needs; subclasses differ in type and execute(). schedule()
   * picks the job's type parameter from the concrete class, not from the type field.
   */
  protected abstract static class Command {
    COMMAND_TYPE type;
    String contractId;
    String ecmContractId;
    String originId;
    String originType;
    
    protected Command(COMMAND_TYPE type, String contractId, String ecmContractId, String originType, String originId) {
      this.type = type;
      this.contractId = contractId;
      this.ecmContractId = ecmContractId;
      this.originId = originId;
      this.originType = originType;
    }
    
    protected COMMAND_TYPE getType() {
      return this.type;
    }
    
    /**
     * Joins args with underscores and stops at the first null, e.g. {"a","b",null,"c"} gives
     * "a_b"; a null first element gives an empty string.
     */
    protected String buildDTOId(String[] args) {
      StringBuffer sb = new StringBuffer();
      for (String arg : args) {
        if (arg == null) break;
        if (arg != args[0]) sb.append('_');
        sb.append(arg);
      }
      return sb.toString();
    }
    
    /**
     * Runs the operation synchronously. Callers treat a result whose untranslated text equals "ok"
     * ignoring case as success.
     */
    protected abstract Message execute() throws RMException;
  }
  
  protected static class LinkCommand extends Command {
    protected LinkCommand(String contractId, String ecmContractId) {
      super(COMMAND_TYPE.LINK, contractId, ecmContractId, null, null);
    }
    
    /**
     * Returns Message.OK without touching persistence, so a synchronous link always counts as
     * success.
     */
    protected Message execute() throws RMException {
      return Message.OK;
    }
  }
    
  protected static class UnlinkCommand extends Command {
    protected UnlinkCommand(String contractId, String ecmContractId) {
      super(COMMAND_TYPE.UNLINK, contractId, ecmContractId, null, null);
    }
    
    protected Message execute() throws RMException {
      return Message.OK;
    }
  }
    
  protected static class CheckCommand extends Command {
    /**
     * Stays NULL until execute() reaches a decision, and SyncCommand reads it even after execute()
     * throws; there NULL matches neither counter.
     */
    protected COMMAND_TYPE resultType = COMMAND_TYPE.NULL;
    protected CheckCommand(String contractId, String ecmContractId) {
      super(COMMAND_TYPE.CHECK, contractId, ecmContractId, null, null);
    }
    
    /**
     * A contract counts as in use if a task in a project whose record state is not 1 references
     * it, or else a request whose record state is not 1 does. Only when both queries are empty is
     * the result UNLINK. The request query runs only when the task query finds nothing.
     */
    protected Message execute() throws RMException {
      ObjectQuery<Task> taskQuery = Task.select().where(Task.contract().id().isEqualTo(contractId));
      taskQuery = taskQuery.and(Task.project().recordState().isNotEqualTo(1));
      // Distinct rows are enough here because only emptiness of the result is tested.
      taskQuery.setDistinct(true);
      if (taskQuery.execute().isEmpty()) {
        ObjectQuery<Request> requestQuery = Request.select().where(Request.contract().id().isEqualTo(contractId));
        requestQuery = requestQuery.and(Request.RECORD_STATE.isNotEqualTo(1));
        requestQuery.setDistinct(true);
        if (requestQuery.execute().isEmpty()) {
          resultType = COMMAND_TYPE.UNLINK;
          return Message.OK;
        }
      }
      resultType = COMMAND_TYPE.LINK;
      return Message.OK;
    }
    
    protected COMMAND_TYPE getResultType() {
      return this.resultType;
    }
  }
  
  protected static class CheckForLinkCommand extends Command {
    protected CheckForLinkCommand(String contractId, String ecmContractId) {
      super(COMMAND_TYPE.CHECK, contractId, ecmContractId, null, null);
    }
    
    /**
     * Runs the same two queries as CheckCommand but returns Message.OK on every path, so callers
     * of the synchronous check never see a failure result from it.
     */
    protected Message execute() throws RMException {
      ObjectQuery<Task> taskQuery = Task.select().where(Task.contract().id().isEqualTo(contractId));
      taskQuery = taskQuery.and(Task.project().recordState().isNotEqualTo(1));
      taskQuery.setDistinct(true);
      if (taskQuery.execute().isEmpty()) {
        ObjectQuery<Request> requestQuery = Request.select().where(Request.contract().id().isEqualTo(contractId));
        requestQuery = requestQuery.and(Request.RECORD_STATE.isNotEqualTo(1));
        requestQuery.setDistinct(true);
        if (requestQuery.execute().isEmpty()) {
          return Message.OK;
        }
      }
      return Message.OK;
    }
  }
  
  protected static class CheckForUnlinkCommand extends Command {
    protected CheckForUnlinkCommand(String contractId, String ecmContractId) {
      super(COMMAND_TYPE.CHECKFORUNLINK, contractId, ecmContractId, null, null);
    }
    
    /**
     * Same queries and same outcome as CheckForLinkCommand; every path returns Message.OK.
     */
    protected Message execute() throws RMException {
      ObjectQuery<Task> taskQuery = Task.select().where(Task.contract().id().isEqualTo(contractId));
      taskQuery = taskQuery.and(Task.project().recordState().isNotEqualTo(1));
      taskQuery.setDistinct(true);
      if (taskQuery.execute().isEmpty()) {
        ObjectQuery<Request> requestQuery = Request.select().where(Request.contract().id().isEqualTo(contractId));
        requestQuery = requestQuery.and(Request.RECORD_STATE.isNotEqualTo(1));
        requestQuery.setDistinct(true);
        if (requestQuery.execute().isEmpty()) {
          return Message.OK;
        }
      }      
      return Message.OK;
    }
  }
    
  protected static class CreateCommand extends Command {
    /**
     * The only command that carries origin fields. linkContract and checkContractForLink choose it
     * only when both originType and originId are non-null.
     */
    protected CreateCommand(String contractId, String ecmContractId, String originType, String originId) {
      super(COMMAND_TYPE.CREATE, contractId, ecmContractId, originType, originId);
    }
    
    @Override
    protected Message execute() throws RMException {
      return Message.OK;
    } 
  }
  
  protected static class SyncCommand extends Command {
    /**
     * Counters filled by execute() and read through getLinkedResult and getUnlinkedResult.
     */
    int linkedSucced = 0;
    int linkedFailed = 0;
    int unlinkedSucced = 0;
    int unlinkedFailed = 0;
    
    /**
     * Ids are empty strings because a sync covers all contracts rather than one.
     */
    protected SyncCommand() {
      super(COMMAND_TYPE.SYNC, "", "", null, null);
    }
    
    /**
     * Formats succeeded/total, e.g. 3 successes and 1 failure give "3/4".
     */
    public String getLinkedResult() {
      return Integer.toString(this.linkedSucced) + "/" + Integer.toString(this.linkedSucced + this.linkedFailed);
    }
    
    public String getUnlinkedResult() {
      return Integer.toString(this.unlinkedSucced) + "/" + Integer.toString(this.unlinkedSucced + this.unlinkedFailed);
    }
    
    /**
     * Loads every contract with a non-null ECM id and runs a CheckCommand on each.
     * Still-referenced contracts are counted as linked, and unreferenced ones are deleted and
     * counted as unlinked.
     */
    protected Message execute() throws RMException {
      ObjectQuery<Contract> contractQuery = Contract.select().where(Contract.ECM_ID.isNotNull());
      contractQuery.setDistinct(true);
      ObjectList<Contract> result = contractQuery.execute();
      if (result.size() > 0)
      {
        for (int i=0; i< result.size(); i++)
        {
          Contract c = result.get(i);
          // A new CheckCommand per contract gives each iteration a fresh resultType of NULL.
          CheckCommand cmd = new CheckCommand(c.getId().toString(), c.getEcmId());
          try
          {
            cmd.execute();
            if (cmd.getResultType() == COMMAND_TYPE.LINK) { this.linkedSucced ++; }
            else if (cmd.getResultType() == COMMAND_TYPE.UNLINK) { c.delete(); this.unlinkedSucced ++;}
          }
          catch (Exception e)
          {
            // Counts a failure by the result already recorded. A throw inside execute() leaves it
            // NULL, so no counter moves, while a throw from c.delete() after an UNLINK result adds
            // to unlinkedFailed.
            if (cmd.getResultType() == COMMAND_TYPE.LINK) { this.linkedFailed ++; }
            else if (cmd.getResultType() == COMMAND_TYPE.UNLINK) { this.unlinkedFailed ++;}
          }
        }
        // A single commit after the loop persists all deletes together; when no contract has an
        // ECM id, nothing is committed.
        PersistenceService.getInstance().commit();
      }
      
      return Message.OK;
    }
  }
  
  protected ContractLinkageService() {
    
  }
  
  /**
   * Submits cmd as a ContractLinkageJob starting delay seconds from now. Type "link" goes with
   * LinkCommand, CheckForLinkCommand and CreateCommand, "unlink" with UnlinkCommand and
   * CheckForUnlinkCommand, and "sync" with SyncCommand. A CheckCommand gets no type parameter. The
   * four id fields are added even when null.
   */
  public Message schedule(final Command cmd, long delay) throws PersistenceException {
    Job job = Job.createJob("com.jalvolio.app.pm.contract.ContractLinkageJob");
    // schedule link or unlink based on the type of command
    if ((cmd instanceof LinkCommand) || 
        (cmd instanceof CheckForLinkCommand) ||
        (cmd instanceof CreateCommand))
      job.addParameter(ContractLinkageJob.PARAM_TYPE.getUnTranslatedText(), "link");
    else if ((cmd instanceof UnlinkCommand) ||
        (cmd instanceof CheckForUnlinkCommand))
      job.addParameter(ContractLinkageJob.PARAM_TYPE.getUnTranslatedText(), "unlink");
    else if (cmd instanceof SyncCommand)
      job.addParameter(ContractLinkageJob.PARAM_TYPE.getUnTranslatedText(), "sync");
    
    // add parameters to the job
    job.addParameter(ContractLinkageJob.PARAM_CONTRACT_ID.getUnTranslatedText(), cmd.contractId);
    job.addParameter(ContractLinkageJob.PARAM_ECM_CONTRACT_ID.getUnTranslatedText(), cmd.ecmContractId);
    job.addParameter(ContractLinkageJob.PARAM_OPT_ORIGIN_ID.getUnTranslatedText(), cmd.originId);
    job.addParameter(ContractLinkageJob.PARAM_OPT_ORIGIN_TYPE.getUnTranslatedText(), cmd.originType);
    // add the application user as subscriber of the job
    JobNotification subscriber = JobNotification.DEFINITION.newInstance();
    // The current application user is subscribed to the job's notifications.
    subscriber.setUser(Application.getInstance().getApplicationUser());
    job.addSubscriber(subscriber);
    
    // delay is in seconds; the callers' 5*60 places the start 300000 ms after now.
    Date date = new Date(System.currentTimeMillis() + delay * 1000L);
    job.setStartTime(date);
    job.submit();
  
    return Message.OK;
  }
  
  /**
   * Perform a link contract operation towards ECM.
   * 
   * @param contractId
   * @param ecmContractId
   * @param originType. The source where the contract is linked in JalvoLio. Like WorkBoard task or WorkBoard request.
   * @param originId. to identify which task or request, value is task or request identifier.
   * @param async
   * @return
   * @throws RMException
   */
  public Message linkContract(String contractId, String ecmContractId, String originType, String originId, boolean async) throws RMException {
    // Both origin fields non-null selects CreateCommand; otherwise a plain LinkCommand is used,
    // and a lone originType or originId is dropped.
    Command cmd = null;
    if ((originType != null) && (originId != null))
       cmd = new CreateCommand(contractId, ecmContractId, originType, originId);
    else
       cmd = new LinkCommand(contractId, ecmContractId);
    if (!async)
      return cmd.execute();
    try {
      // retry in 5 minutes
      return schedule(cmd, 5*60);
        
    } catch (PersistenceException e) {
      // A scheduling failure is rethrown as RMException carrying the persistence reason.
      throw new RMException(new Message("PersistenceException is encountered while schedule a contract link job: {0}").args(e.getReason()));
    }
  }
  
  /**
   * Perform a link contract operation towards ECM and handle the result.
   * 
   * @param contractId
   * @param ecmContractId
   * @param originType. The source where the contract is linked in JalvoLio. Like WorkBoard task or WorkBoard request.
   * @param originId. to identify which task or request, value is task or request identifier.
   * @param mode
   */
  public void linkContract(String contractId, String ecmContractId, String originType, String originId, String mode) {
    // Always tries synchronously first. An RMException becomes a failure message, so the mode
    // handling below deals with a single kind of result.
    Message result = null;
    try {
      result = linkContract(contractId, ecmContractId, originType, originId, false);
    }
    catch (RMException e) {
      result = new Message("Link Exception: {0}").args(e.getReason());
    }
    
    // Only a result other than "ok", ignoring case, reaches the mode handling; success ends here.
    if (!result.getUnTranslatedText().equalsIgnoreCase("ok")) {
      if (mode.equals(s_mode_ui)) {
        // Logic is to pop up a confirmation dialog.
        MessageDialog confirmation = new MessageDialog(Message.WARNING, new Message("{0}\n\n Schedule a job to retry?").args(result), Buttons.YES_NO);

        // On Yes the listener schedules the async link. This runs after the method has returned,
        // so a scheduling error can only be shown in an error dialog.
        confirmation.addListener(new DialogListener() {
          public void dialogClosed(BaseDialog d) {
            if (!d.isCanceled()) {
              try {
                linkContract(contractId, ecmContractId, originType, originId, true);
              } catch (RMException e) {
                ErrorDialog errorDialog = new ErrorDialog(e);
                errorDialog.setVisible(true);
              }
            }
          }
        });

        confirmation.setVisible(true);
      }
      else if (mode.equalsIgnoreCase(s_mode_silent_auto_schedule)) {
        try {
          linkContract(contractId, ecmContractId, originType, originId, true);
        } catch (RMException e) {
          s_logger.error("Unable to schedule a job for link contract.", e);
        }
      }
      else if (mode.equals(s_mode_service)) {
        // Service mode hands the failure to the caller as an unchecked RMRuntimeException with the
        // translated text.
        throw new RMRuntimeException(result.getTranslatedText());
      }      
    }
  }

  /**
   * Perform an unlink contract operation towards ECM.
   * 
   * @param contractId
   * @param ecmContractId
   * @param async
   * @return
   * @throws RMException
   */
  public Message unlinkContract(String contractId, String ecmContractId, boolean async) throws RMException {
    Command cmd = null;
    // Unlink has no origin variant, so it always uses UnlinkCommand.
    cmd = new UnlinkCommand(contractId, ecmContractId);
    if (!async)
      return cmd.execute();
    try {
      // retry in 5 minutes
      return schedule(cmd, 5*60);
        
    } catch (PersistenceException e) {
      // Same wrapping as the link path, with an unlink-specific message.
      throw new RMException(new Message("PersistenceException is encountered while schedule a contract unlink job: {0}").args(e.getReason()));
    }
  }
  
  /**
   * Perform an unlink contract operation towards ECM and handle the result.
   * 
   * @param contractId
   * @param ecmContractId
   * @param mode
   * @return true if no unlinkjob is created and false if it creates an unlink job 
   */
  public boolean unlinkContract(String contractId, String ecmContractId, String mode) {
    // Returns true when the synchronous unlink gives "ok". It returns false in UI and auto mode
    // whether or not a retry was scheduled, and throws instead in service mode.
    Message result = null;
    try {
      result = unlinkContract(contractId, ecmContractId, false);
    }
    catch (RMException e) {
      result = new Message("Unlink Exception: {0}").args(e.getReason());
    }
    
    if (!result.getUnTranslatedText().equalsIgnoreCase("ok")) {
      if (mode.equals(s_mode_ui)) {
        // Logic is to pop up a confirmation dialog.
        MessageDialog confirmation = new MessageDialog(Message.WARNING, new Message("{0}\n\n Schedule a job to retry?").args(result), Buttons.YES_NO);

        confirmation.addListener(new DialogListener() {
          public void dialogClosed(BaseDialog d) {
            if (!d.isCanceled()) {
              try {
                // Rechecks async mode only after the user confirms; declining leaves no job.
                unlinkContract(contractId, ecmContractId, true);
              } catch (RMException e) {
                ErrorDialog errorDialog = new ErrorDialog(e);
                errorDialog.setVisible(true);
              }
            }
          }
        });

        confirmation.setVisible(true);
      }
      else if (mode.equalsIgnoreCase(s_mode_silent_auto_schedule)) {
        try {
          unlinkContract(contractId, ecmContractId, true);
        } catch (RMException e) {
          s_logger.error("Unable to schedule a job for unlink contract.", e);
        }
      }
      else if (mode.equals(s_mode_service)) {
        throw new RMRuntimeException(result.getTranslatedText());
      }      
      return false;
    }
    
    return true;
  }
  
  /**
   * Perform a check contract for unlink operation against ECM.
   * 
   * @param contractId
   * @param ecmContractId
   * @param async
   * @return
   * @throws RMException
   */
  public Message checkContractForUnlink(String contractId, String ecmContractId, boolean async) throws RMException {
    // A null in either id short-circuits to Message.OK, so no command runs and no job is
    // scheduled.
    if ((ecmContractId == null) || (contractId == null)) return Message.OK;
    Command cmd = new CheckForUnlinkCommand(contractId, ecmContractId);
    if (!async)
      return cmd.execute();
    else {
      try {
        // retry in 5 minutes
        return schedule(cmd, 5*60);
        
      } catch (PersistenceException e) {
        throw new RMException(new Message("PersistenceException is encountered while schedule a check contract unlink job: {0}").args(e.getReason()));
      } 
    }
  }

  /**
   * Perform a check contract for unlink operation against ECM and handle the result.
   * 
   * @param contractId
   * @param ecmContractId
   * @param mode
   */
  public void checkContractForUnlink(String contractId, String ecmContractId, String mode) {
    // Same flow as the other mode overloads, but a failure result returns nothing to the caller
    // except through the service-mode exception.
    Message result = null;
    try {
      result = checkContractForUnlink(contractId, ecmContractId, false);
    }
    catch (RMException e) {
      result = new Message("Unlink Exception: {0}").args(e.getReason());
    }
    
    if (!result.getUnTranslatedText().equalsIgnoreCase("ok")) {
      if (mode.equals(s_mode_ui)) {
        // Logic is to pop up a confirmation dialog.
        MessageDialog confirmation = new MessageDialog(Message.WARNING, new Message("{0}\n\n Schedule a job to retry?").args(result), Buttons.YES_NO);

        confirmation.addListener(new DialogListener() {
          public void dialogClosed(BaseDialog d) {
            if (!d.isCanceled()) {
              try {
                checkContractForUnlink(contractId, ecmContractId, true);
              } catch (RMException e) {
                ErrorDialog errorDialog = new ErrorDialog(e);
                errorDialog.setVisible(true);
              }
            }
          }
        });

        confirmation.setVisible(true);
      }
      else if (mode.equalsIgnoreCase(s_mode_silent_auto_schedule)) {
        try {
          checkContractForUnlink(contractId, ecmContractId, true);
        } catch (RMException e) {
          s_logger.error("Unable to schedule a job for check unlink contract.", e);
        }      
      }
      else if (mode.equals(s_mode_service)) {
        throw new RMRuntimeException(result.getTranslatedText());
      }      
    }
  }
  
  
  /**
   * Perform a check contract for link operation against ECM.
   * 
   * @param contractId
   * @param ecmContractId
   * @param async
   * @throws RMException
   */
  public void checkContractForLink(String contractId, String ecmContractId, String originType, String originId, boolean async) throws RMException {
    // Both ids are required, as in the unlink check. The results of execute() and schedule() are
    // discarded, and a PersistenceException from schedule() leaves this method unwrapped.
    if ((ecmContractId == null) || (contractId == null)) return;
    Command cmd = null;
    // Origin fields pick CreateCommand, which schedules as "link", the same as
    // CheckForLinkCommand.
    if ((originType != null) && (originId != null))
       cmd = new CreateCommand(contractId, ecmContractId, originType, originId);
    else
       cmd = new CheckForLinkCommand(contractId, ecmContractId);
    if (!async)
      cmd.execute();
    else {
      schedule(cmd, 5*60);   
    }

  }
  
  /**
   * synchronize link contracts between JalvoLio and ECM.
   * 
   * @return
   * @throws RMException
   */
  public Message sync() throws RMException
  {
    // Runs synchronously in the calling thread; the scheduler is not involved.
    SyncCommand synCommand = new SyncCommand();
    try
    {
      synCommand.execute();
      // Reports both tallies, e.g. "sync linked contracts (3/4) and unlinked contract(1/1) with
      // ECM."
      return new Message("sync linked contracts (" + synCommand.getLinkedResult() + ") and unlinked contract(" + synCommand.getUnlinkedResult() + ") with ECM.");
    }
    catch (RMException e)
    {
      throw e;
    }
  }
  
  /**
   * Takes a Persistent and runs the unlink check in service mode for each ECM-linked contract it
   * refers to. A failed check therefore throws RMRuntimeException to the caller, and any other
   * object type is ignored.
   */
  public void OnDelete(Persistent bo) {   
    if (bo == null) {
      return;
    }
    if (bo instanceof Task) {
      Task task = (Task)bo;
      // check if corresponding contact needs to be unlinked
      if ((task.getContract() != null) && (task.getContract().getEcmId() != null) )
      {
        Contract contact = task.getContract();
        checkContractForUnlink(contact.getId().toString(), contact.getEcmId(), s_mode_service);
      }
    }
    else if (bo instanceof Request) {
      Request request = (Request)bo;
      if ((request.getContract() != null) && (request.getContract().getEcmId() != null))
      {
        Contract contact = request.getContract();
        checkContractForUnlink(contact.getId().toString(), contact.getEcmId(), s_mode_service);
      }
    }
    else if (bo instanceof Project) {
      // Project tasks are gathered into a map keyed by contract id, so a contract shared by
      // several tasks is checked once. A later task's ECM id for the same contract overwrites the
      // earlier one.
      HashMap<String, String> contractids = new HashMap<String, String>();
      Project project = (Project)bo;
      // Only tasks returned by getUndeletedTasks are considered.
      for (Task task : project.getUndeletedTasks()) {
        if ((task.getContract() != null) && (task.getContract().getEcmId() != null))
        {
          Contract contact = task.getContract();
          contractids.put(contact.getId().toString(), contact.getEcmId());
        }
      }
      
      for (String keyId : contractids.keySet()) {
        checkContractForUnlink(keyId, contractids.get(keyId), s_mode_service);
      }         
    }
  }
}
