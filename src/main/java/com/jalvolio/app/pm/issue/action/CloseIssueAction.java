/*
 * Defines the Close action on issues, limited by its base rule to open issues created by the
 * current user. Triggering it prompts for comments; unless the prompt is cancelled, closeIssue
 * closes every selected issue inside a Spring transaction applied through AspectJ advice.
 * Transaction-synchronization aspects are notified before the work, after it returns and when it
 * throws. Each issue is closed, committed and tracked with its old and new status and the
 * comments. After commit, workflows are triggered for each selected object, and
 * doAftertWorkflowCompletion refreshes the table or closes the form.
 */
package com.jalvolio.app.pm.issue.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreationAspect;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallbackAspect;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class CloseIssueAction extends DataAction implements AfterCommitSynchronizationTask
{
  private static final Logger s_log;
  /**
   * Static join point describing closeIssue(String), built in initJoinPoints and passed to the
   * transaction advice on every call.
   */
  private static JoinPoint.StaticPart s_closeIssueJoinPoint;

  static {
    // initJoinPoints runs first in the static block so the join point exists before any instance
    // can call closeIssue.
    initJoinPoints();
    s_log = Logger.getLogger(CloseIssueAction.class);
  }

  public CloseIssueAction()
  {
    // The ellipsis in the label matches the comment prompt that follows the click.
    super(Issue.DEFINITION, Message.CLOSE.append("..."), Message.CLOSE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "folder"), false, true);

    setBaseRule(Issue.CREATED_BY.isEqualTo(RuntimeParameter.USER).and(Issue.STATUS.isEqualTo("Open")));
  }

  public void actionPerformed(ActionEvent e)
  {
    PromptDialog prompt = new PromptDialog(MessagePGM.CLOSE_OBJECT.args(new Object[] { Issue.DEFINITION.getName() }), ControlType.TEXT_AREA, Message.PLEASE_ENTER_COMMENTS, Buttons.OK_CANCEL);

    // The close runs only from this callback after the dialog is confirmed, using the entered
    // text; cancelling leaves the issues untouched.
    prompt.addListener(new DialogListener() {
      public void dialogClosed(BaseDialog d) {
        if (!d.isCanceled()) {
          CloseIssueAction.this.closeIssue(((PromptDialog) d).getEnteredText());
        }

      }

    });
    prompt.setVisible(true);
  }

  // Transactional advice is applied explicitly; the actual work runs in closeIssue_aroundBody0.
  @Transactional(rollbackFor={java.lang.Throwable.class})
  private void closeIssue(String comments) {
    BeforeTransactionalCreationAspect.aspectOf().ajc$before$com_ibm_melnenix_tx_synchronization_BeforeTransactionalCreationAspect$1$7a77242b(this);
    AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    Object[] state = new Object[2];
    state[0] = this;
    state[1] = comments;
    // The state array carries this and the comments for the closure. The transaction aspect runs
    // the closure within a transaction and rolls back on any Throwable, per the annotation.
    aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new CloseIssueAction$AjcClosure1(state), s_closeIssueJoinPoint);
  }

  public void afterCommit()
  {
    // A workflow failure for one object is logged and does not stop the remaining objects.
    for (Persistent object : getSelectedObjects())
      try {
        triggerDataActionWorkflows(object);
      } catch (PersistenceException e) {
        s_log.error(e);
      }
  }

  protected void doAftertWorkflowCompletion()
  {
    // Skipped during service requests; otherwise the table is refreshed if present, else the
    // owning form is closed.
    if (!ServiceRequestContext.isServiceRequest())
      if (getTable() != null) {
        getTable().refresh();
      } else if (getForm() != null)
        getForm().close();
  }

  private void closeIssue(Issue issue, String comments)
    throws PersistenceException
  {
    // The old status is captured before close() so the tracking entry records the transition from
    // it to whatever status close() sets.
    String oldStatus = issue.getStatus();

    issue.close();
    issue.commit();

    createDataActionTracking(issue, Issue.STATUS, oldStatus, issue.getStatus(), new Message(comments));
  }

  /**
   * The first PersistenceException stops the loop, marks the transaction rollback-only and shows
   * an error dialog. Any other Throwable goes to the after-throwing advice and is rethrown.
   */
  static final void closeIssue_aroundBody0(CloseIssueAction action, String comments) {
    try { RegistersTransactionalCallbackAspect.aspectOf().ajc$before$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$1$613f5f03(action);
      try {
        for (Persistent object : action.getSelectedObjects()) {
          Issue issue = (Issue) object;
          action.closeIssue(issue, comments);
        }
      } catch (PersistenceException e) {
        PersistenceService.getInstance().setRollbackOnly();
        new ErrorDialog(e).setVisible(true);
      }
      // The after-returning advice also runs when a PersistenceException was caught above, since
      // that exception is handled inside.
      RegistersTransactionalCallbackAspect.aspectOf().ajc$afterReturning$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$2$7a77242b(action, null);
      return; } catch (Throwable t) { RegistersTransactionalCallbackAspect.aspectOf().ajc$afterThrowing$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$3$7a77242b(action, t); throw t; }
  }

  private static void initJoinPoints() {
    Factory factory = new Factory("CloseIssueAction.java", CloseIssueAction.class);
    s_closeIssueJoinPoint = factory.makeSJP("method-execution",
        factory.makeMethodSig("2", "closeIssue", "com.jalvolio.app.pm.issue.action.CloseIssueAction",
            "java.lang.String", "comments", "", "void"), 76);
  }
}
