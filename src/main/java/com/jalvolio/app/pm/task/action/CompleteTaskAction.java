/*
 * Marks the selected tasks complete after asking for optional comments. Each task's status change
 * is recorded as a tracking entry carrying the old status, the new status and the entered
 * comments. After the commit, workflows are triggered for each selected object. The table is then
 * refreshed or, when there is no table, the form is closed.
 */
package com.jalvolio.app.pm.task.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.pm.Status;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class CompleteTaskAction extends DataAction implements AfterCommitSynchronizationTask {

	private static final Logger s_log = Logger.getLogger( CompleteTaskAction.class );

	public CompleteTaskAction() {
		super(Task.DEFINITION, Message.MARK_COMPLETE, Message.MARK_COMPLETE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "ok"), false, true);
		// Only the current user's own tasks with an active status, in a project with record state
		// 0, can be completed.
		setBaseRule(	Task.project().recordState().isEqualTo(0)
								.and(Task.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER)
										.and(Task.STATUS.isContainedIn(Status.getActiveStatuses()))));
	}

	public void actionPerformed(ActionEvent e) {
		//comments are optional
		PromptDialog prompt = new PromptDialog(Message.MARK_COMPLETE, ControlType.TEXT_AREA, Message.PLEASE_ENTER_COMMENTS, Buttons.OK_CANCEL);
		prompt.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					try {
						// A failure is logged and its reason shown in an error dialog.
						completeTask(((PromptDialog)d).getEnteredText());
					} catch (RMException e) {
						s_log.error(e);
						new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
					}
				}
			}
		});
		prompt.setVisible(true);
	}
	
	@Transactional(rollbackFor={Throwable.class})
	private void completeTask(final String comments) throws RMException {
		List<Persistent> selectedObjects = getSelectedObjects();
		
		for (Persistent object : selectedObjects) {
			Task task = (Task)object;
			
			completeTask(task, comments);
		}
	}

	private void completeTask(Task task, String comments) throws RMException
	{
		// Captured before complete() changes it, so the tracking entry shows the real transition.
		String oldStatus = task.getStatus();
		task.complete();
		
		createDataActionTracking(task, Task.STATUS, oldStatus, task.getStatus(), new Message(comments));
	}
	public void afterCommit() {
		// Reads the selection again rather than keeping a stored list. A PersistenceException for
		// one object is logged and the rest still run.
		for (Persistent object : getSelectedObjects()) {
			try
			{
				triggerDataActionWorkflows(object);
			}
				catch (PersistenceException e)
			{
				s_log.error(e);
			}
		}
	}
	/**
	 * Skipped for service requests. Unlike assignment, a form is closed here rather than
	 * refreshed.
	 */
	protected void doAftertWorkflowCompletion() {
		if (!ServiceRequestContext.isServiceRequest()) {
			if (getTable() != null) {
				getTable().refresh();
			} else if (getForm() != null) {
				getForm().close();
			}
		}		
	}
}
