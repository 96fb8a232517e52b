package com.jalvolio.app.pm.task.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.pm.Status;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * Action implementation to start tasks.
 * works as follows:
 *
 * <ol>
 * <li> Check if user is Assigned for each selected Task.
 * <li> Check if autostart rules exists for each selected task
 *      if so, error otherwise start each selected task
 * <li> save the started task
 * <li> add a data tracking record with original
 * 		status and new status and who performed the action.
 * </ol>
 */
public class StartTaskAction extends DataAction implements AfterCommitSynchronizationTask {
	
	static
	{
		/** init logger */
		s_log = Logger.getLogger(StartTaskAction.class.getName());
	}

	/**
	 * Constructor for the action.
	 */
	public StartTaskAction()
	{
		super(Task.DEFINITION, Message.START, Message.START, BaseImage.getImage(ResourcePath.IMAGE_ICON, "start"), false, true);
		// A task can be started only if its project record state is 0 and its project status is
		// active. It must also be assigned to the current user and have status "Scheduled".
		setBaseRule(Task.project().recordState().isEqualTo(0).and(Task.project().status().isContainedIn(Status.getActiveStatuses())
				.and(Task.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).and(Task.STATUS.isEqualTo("Scheduled")))));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see nextapp.echo2.app.event.ActionListener#
	 * actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	@SuppressWarnings("unchecked")
	@Transactional(rollbackFor = Throwable.class)
	public void actionPerformed(ActionEvent e)
	{
		// Tasks start in selection order. The first failure stops the loop, so later selections
		// stay unstarted, and the error is shown rather than rethrown.
		try
		{
			for (Persistent object : getSelectedObjects())
			{
				startTask((Task) object);
			}
		}
		catch (PersistenceException ex)
		{
			s_log.error(ex);
			new MessageDialog(Message.ERROR, ex.getReason(), Buttons.OK).setVisible(true);
		}
		catch (ValidationException ex)
		{
			new MessageDialog(Message.ERROR, ex.getReason(), Buttons.OK).setVisible(true);
		}
	}
	
	/**
	 * Workflows are triggered only after commit. A failure for one object is logged, and the
	 * remaining objects are still processed.
	 */
	public void afterCommit()
	{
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

	/* (non-Javadoc)
	 * @see com.jalvolio.ui.action.DataAction#doAftertWorkflowCompletion()
	 */
	@Override
	protected void doAftertWorkflowCompletion() {
		// if we are NOT within an API call refresh the dataobject table
		if (!ServiceRequestContext.isServiceRequest())
		{
			refresh();
		}
	}

	/**
	 * Start task.
	 *
	 * @param task the task to start
	 * @throws PersistenceException the persistence exception
	 * @throws ValidationException if the task has autostart rules
	 */
	private void startTask(Task task) throws PersistenceException, ValidationException
	{
		// Captured before start() so the tracking record holds both the old and the new status.
		String oldStatus = task.getStatus();
		// Tasks with autostart rules cannot be started by hand, and this throws before anything is
		// changed.
		if (task.hasAutoStartRules())
		{
			throw new ValidationException(MessagePGM.TASK_CANNOT_BE_STARTED_MANUALLY_BECAUSE_OF_AUTOSTART_RULE);
		}
		else
		{
			try
			{
				task.start();
			}
			catch (RMException e)
			{
				// Wrapped so the caller handles start failures as persistence errors.
				throw new PersistenceException(e);
			}
			task.saveOrUpdate();
			ApplicationUser user = ApplicationUser.getInstance();
			createDataActionTracking(task, Task.STATUS, oldStatus, task.getStatus(), MessagePGM.TASK_STARTED_BY_USER.args(user.toString()));
			// Notification failures show a dialog but are not rethrown, so the saved start and its
			// tracking record stand.
			try
			{
				task.notifyUsers(true);
			}
			catch (RMException e)
			{
				new MessageDialog(Message.ERROR, MessagePGM.START_TASK_NOTIFICATION_ERROR.args(e.getMessage()), Buttons.OK).setVisible(true);
			}
			catch (RMRuntimeException r)
			{
				new MessageDialog(Message.ERROR, MessagePGM.START_TASK_NOTIFICATION_ERROR.args(r.getMessage()), Buttons.OK).setVisible(true);
			}
	
		}
	}

	// the logger
	private static final Logger	s_log;

}
