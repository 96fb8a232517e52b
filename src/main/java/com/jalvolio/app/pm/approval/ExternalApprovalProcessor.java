/*
 * Checks and applies external approval tokens for a business process. isActive accepts a token
 * only when its approver user exists and is not deleted, inactive or suspended, the process is
 * active, and the token's step is an active next step of its parent. process sets the status of
 * the process's source object (a Request, Saving or Task, chosen by the token's object type) from
 * the token's action, records a field-tracking entry for any change, and resumes the process at
 * the token's step. Both methods lock on the class object, so they never run at the same time as
 * each other in one class loader.
 */
package com.jalvolio.app.pm.approval;

import com.jalvolio.app.auth.ExternalAuthToken;
import com.jalvolio.app.auth.ExternalAuthTokenProcessor;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.bpm.step.Step;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.ui.app.Application;

import java.util.Iterator;
import java.util.List;

/**
 * ExternalApprovalProcessor class
 * 
 * 
 */
public class ExternalApprovalProcessor implements ExternalAuthTokenProcessor
{

    /** ACTION_REJECT */
    private static final String ACTION_REJECT = "reject";
    
    /** ACTION_APPROVE */
    private static final String ACTION_APPROVE = "approve";
    
    /** REQUEST_STATUS_EXPIRED_APPROVAL */
    private static final String REQUEST_STATUS_EXPIRED_APPROVAL = "Expired Approval";
    
    /** STATUS_EXPIRED_APPROVAL. */
    private static final String STATUS_EXPIRED_APPROVAL = "expired_approval";
    
    /** logger */
    private static final Logger s_log = Logger.getLogger(ExternalApprovalProcessor.class);

    /** {@inheritDoc} */
    @Override
    public boolean isActive(ExternalAuthToken token) throws Exception
    {
        // The lock is on the class, not the instance, so token checks and token processing are
        // serialized across every instance of this processor.
        synchronized (ExternalApprovalProcessor.class)
        {
            BusinessProcess businessProcess = BusinessProcess.findByKey(token.getProcessId());

            // Approver user is not null, then verify user if is deleted/active/suspended
            ApplicationUser approver;
            try
            {
                // An unknown user key surfaces as NoSuchObjectException, which the catch below
                // turns into a false result instead of an error.
                approver = ApplicationUser.findByKey(token.getUser());
            
                // Deleted is tested before active and suspended, so a user who is both deleted and
                // inactive logs only the deleted message.
                if (approver.isDeleted())
                {
                    s_log.error("Approver user is deleted.");
                    return false;
                }
    
                if (!approver.isActive() || approver.isSuspended())
                {
                    s_log.error("Approver user is not active or suspended.");
                    return false;
                }
            }
            catch (NoSuchObjectException e)
            {
                s_log.error("Approver user not found:", e);
                return false;
            }
    
            if (!businessProcess.isActive())
            {
                s_log.debug("Business process is not active:" + token.getProcessId());
                return false;
            }
    
            // The step counts as active only if its parent lists a next step equal to it that is
            // itself active; an empty list or no match falls through to false.
            Step step = businessProcess.getStep(token.getStepId());
            List<NextStep> nextSteps = step.getParentStep().getNextSteps();
            for (NextStep nextStep : nextSteps)
            {
                if (step.equals(nextStep.getStep()) && nextStep.isActive())
                {
                    return true;
                }
            }
            s_log.debug("Business process step is not active:" + token.getStepId());
            return false;
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean process(ExternalAuthToken token) throws Exception
    {
        synchronized (ExternalApprovalProcessor.class)
        {
            BusinessProcess businessProcess = BusinessProcess.findByKey(token.getProcessId());

            // Unlike isActive, a missing user is not caught here and its exception reaches the
            // caller, and the user's deleted, active and suspended state is not checked again.
            ApplicationUser approver = ApplicationUser.findByKey(token.getUser());
            // An inactive process returns false before any source object is read or changed.
            if (!businessProcess.isActive())
            {
                s_log.debug("Business process is not active:" + token.getProcessId());
                return false;
            }
            
            // Verify if token is for a Request object.
            String objectType = token.getObjectType();
            
            Message msgDescription = null;
            // Stays true unless a branch finds nothing to change; when the object type matches
            // none of the three classes no branch runs, so nothing is tracked but the process can
            // still resume.
            boolean statusUpdated = true;
            
            // The object type is compared with the fully qualified class name, and the process
            // source is cast to that class.
            if (Request.class.getName().equals(objectType))
            {
                Request request = (Request) businessProcess.getSource();

                // Check if request was already processed
                String currentStatus = request.getStatus();
                // Actions match case-insensitively, and Request uses capitalized status text while
                // Saving and Task use lowercase. For example, an "APPROVE" token on a request
                // already "Approved" fails this test, fails the reject test, and has a non-null
                // action, so it reaches the else branch and writes no tracking.
                if (ACTION_APPROVE.equalsIgnoreCase(token.getAction())
                        && !"Approved".equals(currentStatus))
                {
                    request.setApproved();
                    msgDescription = MessagePGM.EXTERNAL_APPROVAL_APPROVED.args(approver);
                }
                else if (ACTION_REJECT.equalsIgnoreCase(token.getAction())
                        && !"Rejected".equals(currentStatus))
                {
                    request.setRejected();
                    msgDescription = MessagePGM.EXTERNAL_APPROVAL_REJECTED.args(approver);
                }
                else if (token.getAction() == null
                        && !REQUEST_STATUS_EXPIRED_APPROVAL.equals(currentStatus))
                {  
                    // A null action means the approval expired. The message is built with the
                    // token's user before the approver is replaced by the application's current
                    // user, so the message names the original approver while the tracking row is
                    // attributed to the current user.
                    msgDescription = MessagePGM.EXTERNAL_APPROVAL_EXPIRED.args(approver);
                    request.setStatus(REQUEST_STATUS_EXPIRED_APPROVAL);
                    approver = Application.getInstance().getApplicationUser();
                }
                else
                {
                    statusUpdated = false;
                }
                
                if (statusUpdated)
                {
                    // The old status was captured before the setter ran and the new one is read
                    // after it, so the tracking entry records the actual transition.
                    FieldTracking tracking = FieldTracking.createTrackingForUpdate(request,
                            Request.STATUS, currentStatus, request.getStatus(), msgDescription);
                    tracking.setUser(approver);
                    tracking.saveOrUpdate();
                }
            }
            // Verify if token is for a Savings object
            else if (Saving.class.getName().equals(objectType))
            {
                // Same flow as the Request branch, but the status values compared are lowercase
                // and expiry uses the lowercase expired status.
                Saving saving = (Saving) businessProcess.getSource();
                
                String currentStatus = saving.getStatus();
                
                if (ACTION_APPROVE.equalsIgnoreCase(token.getAction())
                        && !"approved".equals(currentStatus))
                {
                    saving.setApproved();
                    msgDescription = MessagePGM.EXTERNAL_APPROVAL_APPROVED.args(approver);
                }
                else if (ACTION_REJECT.equalsIgnoreCase(token.getAction())
                        && !"rejected".equals(currentStatus))
                {
                    saving.setRejected();
                    msgDescription = MessagePGM.EXTERNAL_APPROVAL_REJECTED.args(approver);
                }
                else if (token.getAction() == null
                        && !STATUS_EXPIRED_APPROVAL.equals(currentStatus))
                {
                    msgDescription = MessagePGM.EXTERNAL_APPROVAL_EXPIRED.args(approver);
                    saving.setStatus(STATUS_EXPIRED_APPROVAL);
                    approver = Application.getInstance().getApplicationUser();
                }
                else
                {
                    statusUpdated = false;
                }
                
                if (statusUpdated)
                {
                    FieldTracking tracking = FieldTracking.createTrackingForUpdate(saving,
                            Saving.STATUS, currentStatus, saving.getStatus(), msgDescription);
                    tracking.setUser(approver);
                    tracking.saveOrUpdate();
                }
            }
            // Verify if token is for a Tasks object
            else if (Task.class.getName().equals(objectType))
            {
                // Tasks keep their approval state in a separate task-approval-status field, which
                // is read, set and tracked here instead of the general status.
                Task task = (Task) businessProcess.getSource();

                // Check if task was already processed
                String currentStatus = task.getTaskApprovalStatus();
                if (ACTION_APPROVE.equalsIgnoreCase(token.getAction())
                        && !"approved".equals(currentStatus))
                {
                    task.setApproved();
                    msgDescription = MessagePGM.EXTERNAL_APPROVAL_APPROVED.args(approver);
                }
                else if (ACTION_REJECT.equalsIgnoreCase(token.getAction())
                        && !"rejected".equals(currentStatus))
                {
                    task.setRejected();
                    msgDescription = MessagePGM.EXTERNAL_APPROVAL_REJECTED.args(approver);
                }
                else if (token.getAction() == null
                        && !STATUS_EXPIRED_APPROVAL.equals(currentStatus))
                {  
                    // As with the other types, the expiry message uses the token's user and the
                    // tracking row uses the current application user.
                    msgDescription = MessagePGM.EXTERNAL_APPROVAL_EXPIRED.args(approver);
                    task.setTaskApprovalStatus(STATUS_EXPIRED_APPROVAL);
                    approver = Application.getInstance().getApplicationUser();
                }
                else
                {
                    statusUpdated = false;
                }
                
                if (statusUpdated)
                {
                    FieldTracking tracking = FieldTracking.createTrackingForUpdate(task,
                            Task.TASK_APPROVAL_STATUS, currentStatus, task.getTaskApprovalStatus(),
                            msgDescription);
                    tracking.setUser(approver);
                    tracking.saveOrUpdate();
                }
            }
            
            // Resume process
            if (businessProcess.isActive())
            {
                // The process resumes whenever it is still active, even when no status changed,
                // such as a repeated approve on an already approved object.
                businessProcess.resume(token.getStepId(), false);
            }
            
            // Once the process was active at the start, the result is true whether or not a status
            // changed or the resume ran.
            return true;
        }
    }

    /** {@inheritDoc} */
    @Override
    public String getDisplayName()
    {
        // The name is read from the branding properties of the current application account, using
        // the PGM product name key.
        return BrandingUtility.getProperty(Application.getInstance().getApplicationAccountId(),
                Branding.PRODUCT_NAME_PGM.getName());
    }

}
