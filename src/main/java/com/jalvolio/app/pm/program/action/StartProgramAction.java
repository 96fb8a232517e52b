/*
 * Starts each selected program after checking that it has projects and that every undeleted
 * project has at least one undeleted task, none of them unassigned. actionPerformed drives
 * doPerform, which runs startProgram for each selection and then shows a confirmation dialog. Any
 * RMException stops the loop; it is logged and shown as an error dialog. Each start sets the
 * status, saves the program and records a tracking entry from the old status to the new one.
 * afterCommit then triggers the data-action workflows for the same selection.
 */
package com.jalvolio.app.pm.program.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class StartProgramAction extends DataAction implements AfterCommitSynchronizationTask {

	private static final Logger s_log = Logger.getLogger( StartProgramAction.class );

	/**
	 * Constructor.
	 */
	public StartProgramAction() {
		super( Program.DEFINITION, Message.START, Message.START, BaseImage.getImage( ResourcePath.IMAGE_ICON, "start" ), false, true ); //$NON-NLS-1$
		// The base rule ties the action to programs whose status equals "Unscheduled".
		setBaseRule( Program.STATUS.isEqualTo( "Unscheduled" ) );
	}

	@Override
	public void actionPerformed( ActionEvent e ) {
		try {
			doPerform();
		} catch ( RMException ex ) {
			s_log.error( ex );
			new MessageDialog( Message.ERROR, ex.getReason(), Buttons.OK ).setVisible( true );
		}
	}

	@Transactional( rollbackFor = Throwable.class )
	private void doPerform() throws RMException {
		// A failure on one program ends the loop, so later selections are not attempted and the
		// confirmation dialog below is skipped.
		Iterator<Persistent> iter = getSelectedObjects().iterator();
		while ( iter.hasNext() ) {
			Persistent object = iter.next();
			startProgram( (Program) object );
		}

		new MessageDialog( MessagePGM.OBJECT_STARTED.args( Program.DEFINITION.getName() ), MessagePGM.OBJECT_STARTED.args( Program.DEFINITION.getName() ), Buttons.OK ).setVisible( true );
	}

	public void afterCommit() {
		Collection<Persistent> objects = getSelectedObjects();
		// A persistence failure for one object is only logged, so workflows still run for the
		// remaining selections.
		for( Persistent object : objects ) {
			try {
				triggerDataActionWorkflows( object );
			} catch ( PersistenceException e ) {
				s_log.error( e );
			}
		}
	}

	protected void doAftertWorkflowCompletion() {
		// The refresh is skipped when the call runs inside a service request.
		if ( !ServiceRequestContext.isServiceRequest() ) {
			refresh();
		}
	}

	private void startProgram( Program program ) throws RMException {
		// This is read before refresh(), so the tracking entry records the status the in-memory
		// object held before it was reloaded.
		String oldStatus = program.getStatus();
		program.refresh();

		if ( program.getProjectCount().intValue() == 0 ) {
			throw new ValidationException( MessagePGM.PROGRAM_CANNOT_BE_STARTED_NO_PROJECTS );
		}

		List<String> projectsWithNoTasks = new ArrayList<String>();
		// A set is used so that a project with several unassigned tasks is named only once. A
		// project with zero tasks adds nothing here, because its task loop is empty.
		Set<String> projectsWithUnassignedTasks = new HashSet<String>();
		Collection<Project> projects = program.getProjects();

		for ( Project project : projects ) {
			if ( !project.isLogicallyDeleted() ) {
				if ( project.getUndeletedTaskCount() == 0 ) {
					projectsWithNoTasks.add( project.getName() );
				}
				Collection<Task> tasks = project.getUndeletedTasks();
				for ( Task task : tasks ) {
					if ( task.isUnassigned() ) {
						projectsWithUnassignedTasks.add( project.getName() );
					}
				}
			}
		}

		ArrayList<Message> failureMessages = new ArrayList<Message>();
		// The generic header always comes first, so a size above one means at least one specific
		// problem was found. For example, project A with no tasks and project B with two
		// unassigned tasks give three messages, and the start is refused.
		failureMessages.add( MessagePGM.PROGRAM_CANNOT_BE_STARTED );
		if ( !projectsWithNoTasks.isEmpty() ) {
			String message = StringUtil.formatMessage( (List) projectsWithNoTasks );
			failureMessages.add( MessagePGM.PROGRAM_CANNOT_BE_STARTED_NO_TASK_IN_PROJECTS.args( message ) );
		}
		if ( !projectsWithUnassignedTasks.isEmpty() ) {
			List<String> unassignedProjectNames = new ArrayList<String>( projectsWithUnassignedTasks );
			String message = StringUtil.formatMessage( (List) unassignedProjectNames );
			failureMessages.add( MessagePGM.PROGRAM_CANNOT_BE_STARTED_TASKS_UNASSIGNED_IN_PROJECTS.args( message ) );
		}
		if ( failureMessages.size() > 1 ) {
			throw new ValidationException( failureMessages );
		}
		program.start();
		program.saveOrUpdate();
		createDataActionTracking( program, Program.STATUS, oldStatus, program.getStatus(), Message.STARTED );
	}
}
